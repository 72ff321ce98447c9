/*
 * Opens a chat with the person on the tapped row of the nearby list.
 */
package com.prilavia.meet.activity;

import android.view.View;
import android.widget.AdapterView;

import com.prilavia.meet.model.CardInformation;

class NearbyActivity$2 implements	AdapterView.OnItemClickListener {
	final NearbyActivity activity;

	NearbyActivity$2(NearbyActivity nearbyActivity) {
		activity = nearbyActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The clicked position is reduced by one to index cardList, so position 1 reads card 0.
		// Both uid and username come from that same card, and 0 is passed as the last argument.
		ChatActivity.start(activity, ((CardInformation)(NearbyActivity.getCardList(activity)).get(position - 1)).uid,
				((CardInformation) (NearbyActivity.getCardList(activity)).get(position - 1)).username, 0);
	}
}
