package unnamed;

/**
 * The kind of post picked in the publish dialog (ViewUtils.showPublishDialog).
 */
public interface PublishTypeListener {
    void onPublishFeed();

    void onPublishNearbyFeed();
}
