/*
 * Drives the feed screens in Robolectric against the `server` object inherited from MeTestBase,
 * which also supplies log-in, activity start and idle-wait helpers. Each test seeds users, posts
 * and photos through server.accounts and server.bDynamics, starts activities from intents, clicks
 * their views, and then checks both what is on screen and the server's maps of feeds, photos,
 * likes, comments and collections. A move from one screen to the next is followed by reading the
 * caller shadow's next started intent and starting that intent as the expected class. Results go
 * back to the caller with receiveResult. Gallery pictures are small PNG files written into the
 * emulated DCIM directory.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.prilavia.meet.activity.CollectionPageActivity;
import com.prilavia.meet.activity.CropActivity;
import com.prilavia.meet.activity.DynamicSettingAcitivity;
import com.prilavia.meet.activity.PhotoActivity;
import com.prilavia.meet.activity.UploadActivity;
import android.widget.ExpandableListView;
import com.prilavia.meet.activity.CryptolaliaActivity;
import com.prilavia.meet.activity.DynamicActivity;
import com.prilavia.meet.activity.DynamicDetailActivity;
import com.prilavia.meet.activity.DynamicBigPicActivity;
import com.prilavia.meet.activity.MorePhotosActivity;
import com.prilavia.meet.activity.UserBigPicActivity;
import com.prilavia.meet.model.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import unnamed.UserPrefs;
import com.prilavia.meet.activity.SendDynamicActivity;
import com.prilavia.meet.activity.SendDynamicMoreActivity;
import com.prilavia.meet.model.FavoriteInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BDynamics;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Dynamics, posting one, photos and collections. */
public class DynamicsTest extends MeTestBase {

    /**
     * Writes a blank 40x30 RGB PNG under `name` into the public DCIM directory and returns the
     * file, so the picture picker has real, decodable files to list.
     */
    private static File picture(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // The return value is ignored because the directory may already exist from an earlier
        // call; ImageIO.write cannot create its output file when the parent directory is missing.
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Text and two pictures picked from the device's gallery are posted. */
    @Test
    public void postDynamic() throws Exception {
        // Every test first logs in as Amy; `me` keeps her server-side user so the server's records
        // can be matched to her id.
        Accounts.User me = loginAs("13800000001", "Amy");
        picture("a.png");
        picture("b.png");
        // Opens the post composer with the "flag" extra "0"; imageLimit opens it with "4".
        SendDynamicActivity send = start(SendDynamicActivity.class, new Intent(app, SendDynamicActivity.class).putExtra("flag", "0"));
        ((EditText) send.findViewById(R.id.et_msg)).setText("晴天");
        GridView grid = (GridView) send.findViewById(R.id.gv_view);
        // Tapping grid cell 0 opens a dialog of picture sources; its item 1 starts
        // SendDynamicMoreActivity for a result, which the test then runs by hand.
        grid.performItemClick(null, 0, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        // The same intent object is handed back to receiveResult, because Robolectric finds the
        // pending request code through the intent that started it.
        Intent more = shadowOf(send).getNextStartedActivityForResult().intent;
        SendDynamicMoreActivity picker = start(SendDynamicMoreActivity.class, more);
        GridView pictures = (GridView) picker.findViewById(R.id.gv_view);
        // Positions 0 and 1 select a.png and b.png; the third argument is only the row id.
        pictures.performItemClick(null, 0, 0);
        pictures.performItemClick(null, 1, 1);
        // The title's right-hand button closes the picker with its selection as the result.
        picker.findViewById(R.id.ll_title_right).performClick();
        shadowOf(send).receiveResult(more, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Two picked pictures give three cells, one more than the pictures; compare imageLimit,
        // where nine pictures give exactly nine.
        assertEquals(3, grid.getAdapter().getCount());

        send.findViewById(R.id.ll_title_right).performClick();
        // Posting runs off the main thread, so the test polls until the composer finishes itself.
        idleUntil(send::isFinishing);
        assertEquals("带图动态发布成功,可获得2金币哟", ShadowToast.getTextOfLatestToast());
        // Only this one post exists on the server, so the first value in `feeds` is the new post.
        BDynamics.Feed feed = server.bDynamics.feeds.values().iterator().next();
        assertEquals("晴天", feed.text);
        assertEquals(me.userId, feed.userId);
        // One photo record per picked picture: 2.
        assertEquals(2, feed.photos.size());
    }

    /** The picker takes no more than the pictures still free; the post keeps nine at most. */
    @Test
    public void imageLimit() throws Exception {
        loginAs("13800000001", "Amy");
        File a = picture("a.png");
        picture("b.png");
        // A "maxCount" of 1 lets the picker take a single picture whatever is tapped.
        SendDynamicMoreActivity picker = start(SendDynamicMoreActivity.class,
                new Intent(app, SendDynamicMoreActivity.class).putExtra("maxCount", 1));
        GridView pictures = (GridView) picker.findViewById(R.id.gv_view);
        pictures.performItemClick(null, 0, 0);
        // The second tap would exceed the limit: it only raises the toast, and the result still
        // carries one path in "allURL".
        pictures.performItemClick(null, 1, 1);
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.ll_title_right).performClick();
        assertEquals(1, ((ArrayList<?>) shadowOf(picker).getResultIntent().getSerializableExtra("allURL")).size());

        // No picture is attached yet, so all nine slots are free when the picker is asked for
        // more.
        SendDynamicActivity send = start(SendDynamicActivity.class, new Intent(app, SendDynamicActivity.class).putExtra("flag", "4"));
        // Ten copies of one path: one more than the cap, and identical, so the result checks that
        // the composer cuts the list at nine and does not merge duplicates.
        ArrayList<String> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            ten.add(a.getPath());
        }
        ((GridView) send.findViewById(R.id.gv_view)).performItemClick(null, 0, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent more = shadowOf(send).getNextStartedActivityForResult().intent;
        // The picker is told how many pictures may still be added: 9 minus 0 already attached.
        assertEquals(9, more.getIntExtra("maxCount", 0));
        // The result is delivered straight away, without running the picker, so its own maxCount
        // cannot enforce the cap; the composer has to.
        shadowOf(send).receiveResult(more, Activity.RESULT_OK, new Intent().putExtra("allURL", ten));
        // 10 paths in, 9 kept; the grid then shows no extra cell beyond the nine pictures.
        assertEquals(9, send.imagePaths.size());
        assertEquals(9, ((GridView) send.findViewById(R.id.gv_view)).getAdapter().getCount());
    }

    /** The collected photos are paged through and uncollected one by one, until none is left. */
    @Test
    public void uncollectPhotos() throws Exception {
        Accounts.User me = loginAs("13800000001", "Amy");
        // Bob owns the collected photos; Amy only collects them.
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        BDynamics.Feed feed = server.bDynamics.addFeed(bob.userId, 0, "山顶");
        BDynamics.Photo onFeed = server.bDynamics.addPhoto(bob.userId, feed.id, server.url() + "/files/x.jpg", null);
        // One photo tied to Bob's feed and one with feed id 0, so both kinds of favourite are
        // paged through.
        BDynamics.Photo alone = server.bDynamics.addPhoto(bob.userId, 0, server.url() + "/files/y.jpg", null);
        // A LinkedHashSet keeps onFeed before alone, the same order as the favourites list handed
        // to the viewer.
        server.bDynamics.collections.put(me.userId, new java.util.LinkedHashSet<>(java.util.Arrays.asList(onFeed.id, alone.id)));
        ArrayList<FavoriteInfo> favorites = new ArrayList<>();
        // The source values 1 and 2 land in `soruce`; each row gets a different one.
        favorites.add(favorite(onFeed, 1));
        favorites.add(favorite(alone, 2));
        // The viewer takes the favourites list itself as an extra and starts on page index 0.
        Intent open = new Intent(app, CollectionPageActivity.class).putExtra("favoriteinfos", favorites).putExtra("currentPage", 0);
        // Made again by the system, as after a turn, the viewer makes its pages again; opened with no list, it closes.
        Robolectric.buildActivity(CollectionPageActivity.class, open).setup().recreate();
        // Started without the "favoriteinfos" extra, the viewer has nothing to show and finishes
        // at once.
        assertTrue(start(CollectionPageActivity.class, new Intent(app, CollectionPageActivity.class)).isFinishing());
        CollectionPageActivity page = start(CollectionPageActivity.class, open);
        // Page index 0 of two favourites is shown one-based: "1/2".
        assertEquals("1/2", ((TextView) page.findViewById(R.id.tv_current_num)).getText().toString());
        // Uncollecting the page on screen takes onFeed off both the server and the viewer's list,
        // leaving `alone`.
        page.findViewById(R.id.ll_collect).performClick();
        idleUntil(() -> page.favoriteInfos.size() == 1);
        assertEquals(java.util.Collections.singleton(alone.id), server.bDynamics.collections.get(me.userId));
        page.findViewById(R.id.ll_collect).performClick();
        // Uncollecting the last favourite leaves nothing to page through, and the viewer closes.
        idleUntil(page::isFinishing);
        assertEquals(0, server.bDynamics.collections.get(me.userId).size());
    }

    /**
     * Builds the FavoriteInfo the viewer reads from a server photo; ids become strings through ""
     * concatenation, so feed id 0 becomes "0".
     */
    private static FavoriteInfo favorite(BDynamics.Photo photo, int source) {
        FavoriteInfo info = new FavoriteInfo();
        info.photoId = photo.id + "";
        info.photoUrl = photo.url;
        info.feedId = photo.feedId + "";
        info.userId = photo.userId + "";
        info.soruce = source;
        return info;
    }

    /** Two users' posts listed; Amy likes, comments on, replies to, collects a photo of and shares Bob's. */
    @Test
    public void dynamics() throws Exception {
        Accounts.User me = loginAs("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        // Amy's own post, so the list holds two posts from two users.
        server.bDynamics.addFeed(me.userId, 0, "晴天");
        BDynamics.Feed feed = server.bDynamics.addFeed(bob.userId, 0, "山顶");
        BDynamics.Photo photo = server.bDynamics.addPhoto(bob.userId, feed.id, server.url() + "/files/x.jpg", null);
        // The photo id is put into feed.photos by the test so the detail page has an image to open
        // later.
        feed.photos.add(photo.id);
        // Bob comments first through his own session, so the feed already has one comment; the
        // later counts of 2 and 3 include it.
        callAs(server.accounts.openSession(bob), "/b/feed/comment", "feedId", feed.id + "", "content", "早");
        UserPrefs.getInstance(app).setGenderFilter(-1);
        DynamicActivity feeds = start(DynamicActivity.class, new Intent(app, DynamicActivity.class));
        ListView list = ((PullToRefreshListView) feeds.findViewById(R.id.friend_content)).getRefreshableView();
        // The adapter has four rows for the two posts; the test relies only on row 1 being Bob's
        // post.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // The row's first child holds the poster's name and the post text joined as "name: text".
        assertEquals("Bob: 山顶", ((TextView) ((android.view.ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0)).getText().toString());
        list.performItemClick(null, 1, 0);
        // The row click starts the detail screen, which the test starts from that same intent as
        // CryptolaliaActivity.
        CryptolaliaActivity detail = start(CryptolaliaActivity.class, shadowOf(feeds).getNextStartedActivity());

        detail.findViewById(R.id.rl_dynamic_like).performClick();
        // The like is checked on the server first, then on the label, which updates only after the
        // answer is handled.
        idleUntil(() -> feed.likes.contains(me.userId));
        idleUntil(() -> "(1)".equals(((TextView) detail.findViewById(R.id.tv_dynamic_like)).getText().toString()));
        ((EditText) detail.findViewById(R.id.etMsg)).setText("好看");
        detail.findViewById(R.id.btnSend).performClick();
        // Two comments: Bob's first one and Amy's "好看".
        idleUntil(() -> feed.comments.size() == 2);
        ListView comments = ((PullToRefreshListView) detail.findViewById(R.id.lv_comment)).getRefreshableView();
        // The comment list has four adapter rows for two comments; tapping row 2 makes the next
        // message a reply to its author, which the reply_uid check below shows is Bob.
        idleUntil(() -> comments.getAdapter().getCount() == 4);
        comments.performItemClick(null, 2, 0);
        ((EditText) detail.findViewById(R.id.etMsg)).setText("你好");
        detail.findViewById(R.id.btnSend).performClick();
        idleUntil(() -> feed.comments.size() == 3);
        // Reply_uid is kept as a string in the server's comment map, hence the "" concatenation.
        assertEquals(bob.userId + "", feed.comments.get(2).get("reply_uid"));
        // The comment label counts the reply too: Bob's comment, Amy's comment and her reply make
        // 3.
        idleUntil(() -> "(3)".equals(((TextView) detail.findViewById(R.id.tv_dynamic_comment)).getText().toString()));

        detail.findViewById(R.id.rl_dynamic_share).performClick();
        // Share item 7 copies the link server.url() + "/share/feed/" + id to the clipboard;
        // stripping the prefix must leave only the feed id.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(7);
        assertEquals(feed.id + "", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString()
                .replace(server.url() + "/share/feed/", ""));

        ((android.view.ViewGroup) ((android.view.ViewGroup) detail.findViewById(R.id.ds_dynamic_imgs)).getChildAt(0)).getChildAt(0).performClick();
        // The click on the first image of ds_dynamic_imgs starts the big-picture viewer.
        Intent bigPicture = shadowOf(detail).getNextStartedActivity();
        // A separate instance is recreated, as after a rotation, to check the viewer rebuilds its
        // pages; that instance is not used afterwards.
        Robolectric.buildActivity(DynamicBigPicActivity.class, bigPicture).setup().recreate();
        DynamicBigPicActivity big = start(DynamicBigPicActivity.class, bigPicture);
        big.findViewById(R.id.ll_collect).performClick();
        // getOrDefault is needed because Amy has no collections entry at all until her first
        // collect arrives.
        idleUntil(() -> server.bDynamics.collections.getOrDefault(me.userId, java.util.Collections.emptySet()).contains(photo.id));
    }

    /** Amy takes back a like she gave before Bob liked the post too; Bob's like stays listed. */
    @Test
    public void unlikeKeepsOthersLike() throws Exception {
        Accounts.User me = loginAs("13800000001", "Amy");
        // The profile as the log-in keeps it, with the other generation's id.
        UserInfo amy = new UserInfo();
        // The stored profile has id and userId set to the same server user id.
        amy.userId = amy.id = me.userId;
        com.prilavia.meet.db.DBAdapter.instance(app).insertUserInfo(amy);
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        BDynamics.Feed feed = server.bDynamics.addFeed(bob.userId, 0, "山顶");
        // Amy likes before Bob; "flag" "1" is the value that adds a like.
        call(me, "/b/feed/laud", "feedId", feed.id + "", "flag", "1");
        call(bob, "/b/feed/laud", "feedId", feed.id + "", "flag", "1");
        DynamicDetailActivity detail = start(DynamicDetailActivity.class, new Intent(app, DynamicDetailActivity.class).putExtra("feed_id", feed.id));
        // The detail view may be inflated only after the load, so the null check has to come
        // before reading its text.
        idleUntil(() -> detail.likes.size() == 2 && detail.findViewById(R.id.tv_dynamic_content) != null
                && "山顶".equals(text(detail, R.id.tv_dynamic_content)));
        detail.findViewById(R.id.tv_dynamic_like).performClick();
        // The server drops Amy's like while the screen's list goes from two entries to one.
        idleUntil(() -> !feed.likes.contains(me.userId) && detail.likes.size() == 1);
        // The entry left is Bob's, so the removal picked Amy's like and kept his.
        assertEquals(bob.userId + "", detail.likes.get(0).user_id);
    }

    /** A woman who saved no gender filter opens the feed on 最新 alone, with men's posts. */
    @Test
    public void feedOpensOnNewsWithMen() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        UserInfo amy = com.prilavia.meet.db.DBAdapter.instance(app).getUserInfo(me.userId);
        // Amy's stored profile gets gender "0", the same value Cat has on the server.
        amy.gender = "0";
        com.prilavia.meet.db.DBAdapter.instance(app).insertUserInfo(amy);
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        Accounts.User cat = server.accounts.addUser("13800000003", "secret", "Cat");
        cat.gender = "0";
        server.bDynamics.addFeed(cat.userId, 0, "猫");
        server.bDynamics.addFeed(bob.userId, 0, "山顶");
        DynamicActivity feeds = start(DynamicActivity.class, new Intent(app, DynamicActivity.class));
        ListView list = ((PullToRefreshListView) feeds.findViewById(R.id.friend_content)).getRefreshableView();
        // Three rows here against four for two posts in dynamics(), so one post is listed, Bob's
        // at row 1, and Cat's is left out; waiting on `loading` stops a later load from changing
        // the count after the check.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && !feeds.loading);
        assertEquals("Bob: 山顶", ((TextView) ((android.view.ViewGroup) list.getAdapter().getView(1, null, list)).getChildAt(0)).getText().toString());
        android.view.ViewGroup tabs = (android.view.ViewGroup) feeds.findViewById(R.id.ll_friend_content);
        // Of the tab children, only the first is visible; every other one must be GONE.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(i == 0 ? android.view.View.VISIBLE : android.view.View.GONE, tabs.getChildAt(i).getVisibility());
        }
    }

    /** An empty comment is refused before anything is sent. */
    @Test
    public void emptyComment() throws Exception {
        Accounts.User me = loginAs("13800000001", "Amy");
        // Amy's own post of type 4; the same type is passed to the detail screen as "type".
        BDynamics.Feed feed = server.bDynamics.addFeed(me.userId, 4, "密");
        CryptolaliaActivity detail = start(CryptolaliaActivity.class, new Intent(app, CryptolaliaActivity.class)
                .putExtra("fId", feed.id + "").putExtra("type", 4));
        // The send button gets its listener only once the detail has loaded; clicking before that
        // would do nothing and the toast check would fail.
        idleUntil(() -> detail.findViewById(R.id.btnSend).hasOnClickListeners());
        ((EditText) detail.findViewById(R.id.etMsg)).setText("  ");
        detail.findViewById(R.id.btnSend).performClick();
        assertEquals("输入的评论字数不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, feed.comments.size());
        assertEquals(false, detail.isFinishing());
    }

    /** Bob's photos, as his profile lists them, are viewed big, collected and uncollected. */
    @Test
    public void collectPhotos() throws Exception {
        Accounts.User me = loginAs("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        // Two photos with feed id 0 and captions; the grid should list both.
        server.bDynamics.addPhoto(bob.userId, 0, server.url() + "/files/x.jpg", "海");
        BDynamics.Photo second = server.bDynamics.addPhoto(bob.userId, 0, server.url() + "/files/y.jpg", "山");
        // Bob's profile as the profile screens hold it (/b/user/info) when they open his photos.
        UserInfo info = new com.google.gson.Gson().fromJson(com.google.gson.JsonParser.parseString(callAs(
                server.accounts.openSession(me), "/b/user/info", "userId", bob.userId + "")).getAsJsonObject()
                .getAsJsonArray("result").get(0), UserInfo.class);
        // The profile parsed from /b/user/info and Bob's id as a string are both handed to the
        // photo list.
        MorePhotosActivity more = start(MorePhotosActivity.class, new Intent(app, MorePhotosActivity.class)
                .putExtra("userinfo", info).putExtra("USERID", bob.userId + ""));
        GridView grid = (GridView) more.findViewById(R.id.gv_view);
        idleUntil(() -> grid.getAdapter().getCount() == 2);
        // Position 1 is the second photo, as the collected id checked below shows.
        grid.performItemClick(null, 1, 1);
        UserBigPicActivity big = start(UserBigPicActivity.class, shadowOf(more).getNextStartedActivity());
        big.findViewById(R.id.ll_collect).performClick();
        // The button label switches once the server has answered; polling it avoids checking the
        // server before the request is sent.
        idleUntil(() -> "取消收藏".equals(((TextView) big.findViewById(R.id.tv_collect)).getText().toString()));
        assertEquals(java.util.Collections.singleton(second.id), server.bDynamics.collections.get(me.userId));
        // A second click on the same button uncollects, and the label switches back.
        big.findViewById(R.id.ll_collect).performClick();
        idleUntil(() -> "收藏".equals(((TextView) big.findViewById(R.id.tv_collect)).getText().toString()));
        assertEquals(0, server.bDynamics.collections.get(me.userId).size());
    }

    /** The user's photos listed by day, latest first; one picked, cropped and uploaded joins them under today. */
    @Test
    public void photos() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        // Three photos kept on the phone only, with ctime strings; the url is built from the ctime
        // so each is distinct.
        ArrayList<com.prilavia.meet.model.PhotoInfo> kept = new ArrayList<>();
        for (String ctime : new String[] {"1577880000", "1578139200", "1578142800"}) {
            com.prilavia.meet.model.PhotoInfo photo = new com.prilavia.meet.model.PhotoInfo();
            photo.ctime = ctime;
            photo.url = server.url() + "/files/" + ctime + ".jpg";
            kept.add(photo);
        }
        com.prilavia.meet.db.DBAdapter.instance(app).insertPhotoinfoList(kept, me.userId);
        // The controller is kept so the screen can be paused and resumed later, which reloads its
        // lists.
        org.robolectric.android.controller.ActivityController<PhotoActivity> screen =
                Robolectric.buildActivity(PhotoActivity.class, new Intent(app, PhotoActivity.class)).setup();
        PhotoActivity photos = screen.get();
        android.widget.ExpandableListAdapter days = ((ExpandableListView) photos.findViewById(R.id.elvPhoto)).getExpandableListAdapter();
        // The three times fall on two days: group 0 holds two photos, and the day with a single
        // photo comes second.
        assertEquals(2, days.getGroupCount());
        assertEquals(2, ((ArrayList<?>) days.getChild(0, 0)).size());
        // Groups are ordered latest first, so group 0's label sorts after group 1's.
        assertEquals(true, days.getGroup(0).toString().compareTo(days.getGroup(1).toString()) > 0);
        assertEquals("2020年01月01日", days.getGroup(1).toString());

        // The upload icon opens a source dialog; its item 1 starts a pick for a result.
        photos.findViewById(R.id.ivUploadPhoto).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        // The pick result carries a file Uri to c.png; handling it starts the crop screen for a
        // result.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture("c.png"))));
        Intent cropIntent = shadowOf(photos).getNextStartedActivityForResult().intent;
        CropActivity crop = start(CropActivity.class, cropIntent);
        // The crop screen's right-hand title button saves the crop and finishes with a result.
        crop.findViewById(R.id.rl_right).performClick();
        idleUntil(crop::isFinishing);
        shadowOf(photos).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The cropped picture opens the upload screen as a plain start, not for a result.
        UploadActivity upload = start(UploadActivity.class, shadowOf(photos).getNextStartedActivity());
        ((EditText) upload.findViewById(R.id.etMsg)).setText("新照片");
        upload.findViewById(R.id.ll_title_right).performClick();
        // The photo is on the server before the dialog asking about the feed appears, as the next
        // lines check.
        idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null
                && "同时发布到动态吗？".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        BDynamics.Photo sent = server.bDynamics.photos.values().iterator().next();
        assertEquals("新照片", sent.text);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the queued main-thread work so the upload screen can finish.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(true, upload.isFinishing());
        // Pause and resume make the album reload: a third day group holds the new photo, first in
        // group 0.
        screen.pause().resume();
        assertEquals(3, days.getGroupCount());
        assertEquals(sent.url, ((com.prilavia.meet.model.PhotoInfo) ((ArrayList<?>) days.getChild(0, 0)).get(0)).url);
    }

    /** A photo sent from the upload screen (as the cropped picture opens it) is posted to the feed and listed there. */
    @Test
    public void uploadPhotoFeed() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        // Uses "upload_type" 2 with a "file_path", as the crop flow in photos() opens it.
        UploadActivity upload = start(UploadActivity.class, new Intent(app, UploadActivity.class)
                .putExtra("file_path", picture("d.png").getPath()).putExtra("upload_type", 2));
        ((EditText) upload.findViewById(R.id.etMsg)).setText("海边");
        upload.findViewById(R.id.ll_title_right).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null
                && "同时发布到动态吗？".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(upload::isFinishing);
        // This is the only post on the server.
        BDynamics.Feed feed = server.bDynamics.feeds.values().iterator().next();
        assertEquals("海边", feed.text);
        assertEquals(me.userId, feed.userId);
        assertEquals(1, feed.photos.size());

        UserPrefs.getInstance(app).setGenderFilter(-1);
        DynamicActivity feeds = start(DynamicActivity.class, new Intent(app, DynamicActivity.class));
        // The new post is the only entry in `newsList`.
        idleUntil(() -> feeds.newsList.size() == 1);
        assertEquals(feed.id, feeds.newsList.get(0).id);
    }

    /** A photo sent from the upload screen and posted to the feed too is in the album once, and still there when the app starts again. */
    @Test
    public void albumKeptAcrossRestart() throws Exception {
        login("13800000001", "Amy");
        UploadActivity upload = start(UploadActivity.class, new Intent(app, UploadActivity.class)
                .putExtra("file_path", picture("e.png").getPath()).putExtra("upload_type", 2));
        // No caption is typed; the photo is sent with an empty message.
        upload.findViewById(R.id.ll_title_right).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null
                && "同时发布到动态吗？".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage())));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(upload::isFinishing);
        // The app starts again: a new DBAdapter opens the same database file.
        ReflectionHelpers.setStaticField(com.prilavia.meet.db.DBAdapter.class, "instance", null);
        ((OrmLiteSqliteOpenHelper) ReflectionHelpers.getStaticField(OpenHelperManager.class, "helper")).close();
        // With the helper cleared, the next database access makes a new one, which reads the same
        // file from disk.
        OpenHelperManager.setHelper(null);
        PhotoActivity photos = start(PhotoActivity.class, new Intent(app, PhotoActivity.class));
        android.widget.ExpandableListAdapter days = ((ExpandableListView) photos.findViewById(R.id.elvPhoto)).getExpandableListAdapter();
        // One day and one photo: posting to the feed as well did not add a second album entry, and
        // the entry survived the reopen.
        assertEquals(1, days.getGroupCount());
        ArrayList<?> today = (ArrayList<?>) days.getChild(0, 0);
        assertEquals(1, today.size());
        assertEquals(server.bDynamics.photos.values().iterator().next().url, ((com.prilavia.meet.model.PhotoInfo) today.get(0)).url);
    }

    /** The feed pages 20 posts at a time, the next when the last row shows; the gender filter is the feed screen's (0 male). */
    @Test
    public void paging() throws Exception {
        loginAs("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        Accounts.User cat = server.accounts.addUser("13800000003", "secret", "Cat");
        // Cat's gender "0" keeps her post out of a men-only feed, so every listed post must be
        // Bob's.
        cat.gender = "0";
        server.bDynamics.addFeed(cat.userId, 0, "猫");
        // 25 posts is more than one page of 20; the second page brings the remaining 5.
        for (int i = 0; i < 25; i++) {
            server.bDynamics.addFeed(bob.userId, 0, "第" + i);
        }
        UserPrefs.getInstance(app).setGenderFilter(DynamicActivity.GENDER_MALE);
        DynamicActivity feeds = start(DynamicActivity.class, new Intent(app, DynamicActivity.class));
        ListView list = ((PullToRefreshListView) feeds.findViewById(R.id.friend_content)).getRefreshableView();
        idleUntil(() -> feeds.newsList.size() == 20 && !feeds.loading);
        // The list's private scroll listener is read by reflection so the test can scroll without
        // any layout.
        android.widget.AbsListView.OnScrollListener scroll = org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 18 plus 4 visible reaches the total of 22, so the last row is on screen.
        scroll.onScroll(list, 18, 4, 22);
        // Going idle with the last row shown is what requests the next page.
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idleUntil(() -> feeds.newsList.size() == 25);
        // Header and footer rows are subtracted so only post rows are counted: 25.
        idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 25);
        for (com.prilavia.meet.model.NDynamicEntity entity : feeds.newsList) {
            assertEquals(bob.userId + "", entity.user_id);
        }
    }

    /** The feed settings' pickers start on the stored rows; back saves the choices and answers them (201). */
    @Test
    public void dynamicSettings() throws Exception {
        loginAs("13800000001", "Amy");
        DynamicSettingAcitivity settings = start(DynamicSettingAcitivity.class, new Intent(app, DynamicSettingAcitivity.class));
        TextView gender = (TextView) settings.findViewById(R.id.tv_gender);
        // With no saved choice, the gender row shows "不限".
        assertEquals("不限", gender.getText().toString());
        settings.findViewById(R.id.ll_gender).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's custom view holds the wheel as its first child.
        android.widget.NumberPicker wheel = (android.widget.NumberPicker) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        // The wheel opens on row 1 for the unsaved gender choice.
        assertEquals(1, wheel.getValue());
        wheel.setValue(0);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing row 0 shows "只看男生" once the dialog's click has been handled on the main looper.
        assertEquals("只看男生", gender.getText().toString());
        settings.findViewById(R.id.ll_rang).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((android.widget.NumberPicker) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setValue(3);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Back saves both choices and sets result code 201 before closing.
        settings.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(201, shadowOf(settings).getResultCode());
        // Range row 3 is answered as the distance "5km".
        assertEquals("5km", shadowOf(settings).getResultIntent().getStringExtra("distance"));
        assertEquals(1, UserPrefs.getInstance(app).getGenderIndex());
        assertEquals(3, UserPrefs.getInstance(app).getRangIndex());
    }
}
