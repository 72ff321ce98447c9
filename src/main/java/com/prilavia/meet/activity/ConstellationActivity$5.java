/*
 * Passes each check change on the Pisces box to toggleSign with number "12", which adds or removes
 * that number in selectedSigns.
 */
package com.prilavia.meet.activity;

import android.widget.CompoundButton;

class ConstellationActivity$5 implements CompoundButton.OnCheckedChangeListener {

   final ConstellationActivity activity;

   ConstellationActivity$5(ConstellationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      this.activity.toggleSign(this.activity.cbSelectPisces, "12");
   }
}
