package unnamed;

/**
 * The kind of meet picked in the publish dialog (ViewUtils.showIssueDialog); each choice has two
 * spellings, the dialog calls both.
 */
public interface IssueListener {
    default void onEatSelected() {
    }

    default void onIssueEat() {
    }

    default void onPlaySelected() {
    }

    default void onIssuePlay() {
    }
}
