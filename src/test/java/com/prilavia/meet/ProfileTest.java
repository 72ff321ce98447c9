/*
 * Drives a logged-in user's profile editing through the real screens under Robolectric and checks
 * each change both on screen and in the fake server's account record me. Home's top header opens
 * the profile, and its edit button opens the edit screen. Name and detail are changed in
 * sub-screens whose results the test hands back to the edit screen with receiveResult. Gender,
 * birthday and area are set through dialogs on the edit screen. The avatar goes through the album,
 * the crop screen and an upload, and is checked by downloading the stored picture.
 */
package com.prilavia.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prilavia.meet.activity.CropActivity;
import com.prilavia.meet.activity.EditUserActivity;
import com.prilavia.meet.activity.UpdateDetailActivity;
import com.prilavia.meet.activity.UpdateNameActivity;
import com.prilavia.meet.activity.UserProfileActivity;
import com.prilavia.meet.server.Accounts;
import com.prilavia.meet.server.BackendServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Edit one's own profile, from home's left menu. */
public class ProfileTest extends MeTestBase {

    @Test
    public void editOwnProfile() throws Exception {
        Accounts.User me = login("13800000001", "Amy");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.llTop).performClick();
        UserProfileActivity profile = start(UserProfileActivity.class, nextStarted());
        // The profile fills its name asynchronously, so the test idles until the server's nickname
        // appears before acting on the screen.
        idleUntil(() -> text(profile, R.id.tv_name).equals("Amy"));

        profile.findViewById(R.id.ll_edit).performClick();
        EditUserActivity edit = start(EditUserActivity.class, nextStarted());
        idleUntil(() -> text(edit, R.id.tv_name).equals("Amy"));
        edit.findViewById(R.id.tv_name).performClick();
        // The intent is kept because receiveResult must be given the same intent that was started
        // for the result.
        Intent nameIntent = nextStarted();
        UpdateNameActivity name = start(UpdateNameActivity.class, nameIntent);
        ((EditText) name.findViewById(R.id.et_name)).setText("  Amelia ");
        name.findViewById(R.id.rl_right).performClick();
        idleUntil(name::isFinishing);
        shadowOf(edit).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Amelia", me.nickname);
        assertEquals("Amelia", text(edit, R.id.tv_name));

        edit.findViewById(R.id.tv_gender).performClick();
        tapInDialog("女");
        tapInDialog("确定");
        idleUntil(() -> text(edit, R.id.tv_gender).equals("女"));
        // Choosing 女 is stored on the server as gender "0".
        assertEquals("0", me.gender);
        edit.findViewById(R.id.tv_birthday).performClick();
        // Confirming without moving the picker keeps its starting date, which shows as 1990年1月1日
        // and is stored as 1990-01-01.
        tapInDialog("确定");
        idleUntil(() -> text(edit, R.id.tv_birthday).equals("1990年1月1日"));
        assertEquals("1990-01-01", me.birthday);
        // The area pickers list what home put in the database on its first start.
        edit.findViewById(R.id.tv_area).performClick();
        // Confirming without scrolling takes the pickers' initial choice, shown as 北京 北京 and
        // stored as city code 110100.
        tapInDialog(R.id.tv_confirm);
        idleUntil(() -> text(edit, R.id.tv_area).equals("北京 北京"));
        assertEquals("110100", me.cityCode);

        edit.findViewById(R.id.tv_detail).performClick();
        Intent detailIntent = nextStarted();
        UpdateDetailActivity detail = start(UpdateDetailActivity.class, detailIntent);
        ((EditText) detail.findViewById(R.id.et_describe)).setText("爱生活");
        // The counter shows the characters typed against the limit: three characters give 3/30.
        assertEquals("3/30", text(detail, R.id.tv_sizi));
        detail.findViewById(R.id.rl_right).performClick();
        idleUntil(detail::isFinishing);
        shadowOf(edit).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("爱生活", me.slogan);
        assertEquals("爱生活", text(edit, R.id.tv_detail));

        // The avatar: a picture from the album, cropped square, uploaded, then shown from the server.
        profile.findViewById(R.id.civ_avatar).performClick();
        // A 300 by 200 picture is not square, so the equal width and height checked below show
        // that the crop step made it square.
        pickFromAlbum(profile, picture(300, 200));
        Intent cropIntent = nextStarted();
        assertEquals(CropActivity.class.getName(), cropIntent.getComponent().getClassName());
        CropActivity crop = start(CropActivity.class, cropIntent);
        crop.findViewById(R.id.rl_right).performClick();
        idleUntil(crop::isFinishing);
        // The crop result goes to the profile, not the edit screen, because the avatar was tapped
        // on the profile.
        shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The upload is asynchronous, and the account's avatarUrl stays null until it completes.
        idleUntil(() -> me.avatarUrl != null);
        // Reads the picture back over its URL from the test server to check what was actually
        // stored.
        BufferedImage avatar = ImageIO.read(new ByteArrayInputStream(BackendServer.readAll(new URL(me.avatarUrl).openStream())));
        assertEquals(avatar.getWidth(), avatar.getHeight());
        // The profile now shows the slogan set on the edit screen, and the changed name.
        idleUntil(() -> text(profile, R.id.tv_tank).equals("爱生活"));
        assertEquals("Amelia", text(profile, R.id.tv_name));
    }
}
