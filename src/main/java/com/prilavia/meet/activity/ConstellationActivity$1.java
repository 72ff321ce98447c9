/*
 * Keeps the all-signs box in step with selectedSigns: checking it clears every sign box, and
 * unchecking it while no sign is chosen checks it again.
 */
package com.prilavia.meet.activity;

import android.widget.CompoundButton;

class ConstellationActivity$1 implements CompoundButton.OnCheckedChangeListener {

   final ConstellationActivity activity;

   ConstellationActivity$1(ConstellationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(isChecked) {
         this.activity.keepSelectAll();
      } else if(this.activity.selectedSigns.size() == 0) {
         this.activity.cbSelectAll.setChecked(true);
      }

   }
}
