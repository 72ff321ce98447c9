package unnamed;

/**
 * The two ways out of the "no swipes left today" dialog.
 */
public interface ChoiceCallback {
    void onInviteFriends();

    void onOpenService();
}
