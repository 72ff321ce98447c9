/*
 * Passes each check change on the Scorpio box to toggleSign with number "8", which adds or removes
 * that number in selectedSigns.
 */
package com.prilavia.meet.activity;

import android.widget.CompoundButton;

class ConstellationActivity$13 implements CompoundButton.OnCheckedChangeListener {

   final ConstellationActivity activity;

   ConstellationActivity$13(ConstellationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      this.activity.toggleSign(this.activity.cbSelectScorpio, "8");
   }
}
