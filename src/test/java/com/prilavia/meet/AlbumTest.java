/*
 * Exercises a user's own album through UploadPhotoActivity, UserPhotoActivity's list of day groups
 * and the PagePicActivity viewer. After each step it compares the screens with server.me.photos.
 * The album activity stays alive between steps and is made to load again by pausing and resuming
 * its controller. The second test opens another user's album and checks that its owner controls
 * are hidden. It also checks that a delete from it is refused, as is an upload with no photo.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.prilavia.meet.activity.PagePicActivity;
import com.prilavia.meet.activity.UploadPhotoActivity;
import com.prilavia.meet.activity.UserPhotoActivity;
import com.prilavia.meet.activity.UserProfileActivity;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One's photo album, from one's profile: upload, view, delete. */
public class AlbumTest extends MeTestBase {

    @Test
    public void photoAlbum() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        UserProfileActivity profile = start(UserProfileActivity.class, new Intent(app, UserProfileActivity.class).putExtra("userId", me.userId + ""));
        profile.findViewById(R.id.ll_pic_more).performClick();
        ActivityController<UserPhotoActivity> albumController = Robolectric.buildActivity(UserPhotoActivity.class, nextStarted()).setup();
        UserPhotoActivity album = albumController.get();
        // A new user has no photos, so the empty-album view shows once the list answer arrives.
        idleUntil(() -> album.findViewById(R.id.ll_no_photo).getVisibility() == View.VISIBLE);

        // The add button starts the upload screen.
        album.findViewById(R.id.ll_add).performClick();
        UploadPhotoActivity upload = start(UploadPhotoActivity.class, nextStarted());
        GridView grid = (GridView) upload.findViewById(R.id.gv_view);
        File sea = picture(40, 30);
        // A cell tap, then a gallery answer, fills that cell; after two picks the grid counts
        // three cells.
        grid.performItemClick(null, 0, 0);
        pickFromAlbum(upload, sea);
        grid.performItemClick(null, 1, 1);
        pickFromAlbum(upload, picture(30, 40));
        assertEquals(3, grid.getAdapter().getCount());
        ((EditText) upload.findViewById(R.id.et_msg)).setText("海边");
        // The right title button uploads the picked photos with the typed description.
        upload.findViewById(R.id.rl_right).performClick();
        idleUntil(upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.me.photos.size());
        assertEquals("海边", server.me.photos.get(0).description);
        // The first stored photo carries the description and, fetched back from its URL, exactly
        // the bytes of the first file picked.
        assertArrayEquals(Files.readAllBytes(sea.toPath()), BackendServer.readAll(new URL(server.me.photos.get(0).url).openStream()));

        // Back in the album: one day's group of two; a tap opens the viewer, which deletes.
        albumController.pause().resume();
        ExpandableListView days = (ExpandableListView) album.findViewById(R.id.elv_list);
        // Both photos were uploaded the same day, so there is a single group.
        idleUntil(() -> days.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals("管理", text(album, R.id.tv_right_title_text));
        // Each day group has one child row whose GridView holds that day's photos; getChildView
        // builds that row afresh on every call.
        GridView photos = (GridView) days.getExpandableListAdapter().getChildView(0, 0, true, null, days).findViewById(R.id.gvPhoto);
        assertEquals(2, photos.getAdapter().getCount());
        photos.getAdapter().getView(1, null, photos).performClick();
        Intent picture = nextStarted();
        // The viewer must survive a recreate from the same intent; a second instance started from
        // it is then used for the steps below.
        Robolectric.buildActivity(PagePicActivity.class, picture).setup().recreate();
        PagePicActivity viewer = start(PagePicActivity.class, picture);
        assertEquals("海边", text(viewer, R.id.tv_content));
        viewer.findViewById(R.id.rl_right).performClick();
        // The right title button opens a menu whose report/delete entry deletes the owner's photo.
        tapInDialog("举报/删除");
        idleUntil(() -> server.me.photos.size() == 1);
        // The viewer drops the deleted photo from its list; what is left matches the server's one
        // photo.
        assertEquals(server.me.photos.get(0).id, viewer.photoInfos.get(0).id);

        // Edit mode: pick the other one and delete it.
        albumController.pause().resume();
        idleUntil(() -> ((GridView) days.getExpandableListAdapter().getChildView(0, 0, true, null, days).findViewById(R.id.gvPhoto)).getAdapter().getCount() == 1);
        // The right title button turns on edit mode, where a tap selects a photo and the delete
        // bar removes the selection.
        album.findViewById(R.id.rl_right).performClick();
        GridView left = (GridView) days.getExpandableListAdapter().getChildView(0, 0, true, null, days).findViewById(R.id.gvPhoto);
        left.getAdapter().getView(0, null, left).performClick();
        album.findViewById(R.id.ll_delete).performClick();
        // Deleting the last photo brings the empty-album view back.
        idleUntil(() -> server.me.photos.isEmpty() && album.findViewById(R.id.ll_no_photo).getVisibility() == View.VISIBLE);
    }

    @Test
    public void othersAlbumIsOnlyToLookAt() throws Exception {
        login("13800000001", "Amy");
        Accounts.User bob = server.accounts.addUser("13800000002", "secret", "Bob");
        // Bob's photo is added on the server directly, so only the viewing path is exercised.
        server.me.addPhoto(bob.userId, Files.readAllBytes(picture(40, 30).toPath()), "山顶");
        UserPhotoActivity album = start(UserPhotoActivity.class, new Intent(app, UserPhotoActivity.class).putExtra("userId", bob.userId + ""));
        ExpandableListView days = (ExpandableListView) album.findViewById(R.id.elv_list);
        idleUntil(() -> days.getExpandableListAdapter().getGroupCount() == 1);
        // Another user's album hides both the add button and the manage button.
        assertEquals(View.GONE, album.findViewById(R.id.ll_add).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.rl_right).getVisibility());

        GridView photos = (GridView) days.getExpandableListAdapter().getChildView(0, 0, true, null, days).findViewById(R.id.gvPhoto);
        photos.getAdapter().getView(0, null, photos).performClick();
        PagePicActivity viewer = start(PagePicActivity.class, nextStarted());
        viewer.findViewById(R.id.rl_right).performClick();
        tapInDialog("举报/删除");
        // Deleting someone else's photo is refused with a toast; both the server and the viewer
        // keep it.
        idleUntil(() -> "只能删除自己的照片".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.me.photos.size());
        assertEquals(1, viewer.photoInfos.size());

        // An upload needs a photo.
        UploadPhotoActivity upload = start(UploadPhotoActivity.class, new Intent(app, UploadPhotoActivity.class));
        // With no photo picked the upload is refused on the device, and the toast is there at
        // once.
        upload.findViewById(R.id.rl_right).performClick();
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast());
    }
}
