/*
 * Passes each check change on the Gemini box to toggleSign with number "3", which adds or removes
 * that number in selectedSigns.
 */
package com.prilavia.meet.activity;

import android.widget.CompoundButton;

class ConstellationActivity$8 implements CompoundButton.OnCheckedChangeListener {

   final ConstellationActivity activity;

   ConstellationActivity$8(ConstellationActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      this.activity.toggleSign(this.activity.cbSelectGemini, "3");
   }
}
