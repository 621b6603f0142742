/*
 * Tests photos at three points: a revír's photo grid and full view, the gallery path for adding a
 * photo, and the user's own photos and profile. Picture loading runs in the background, so the
 * checks wait for real bitmaps before reading them. The add test sends the screen a synthetic JPEG
 * and follows it through the resize, the rotations and the upload, then decodes the uploaded bytes
 * to check their size and orientation.
 */
package si.renmeria.reviry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

import portal.PortalServer;
import si.renmeria.reviry.activities.ActivityImage;
import si.renmeria.reviry.activities.ActivityImageAdd;
import si.renmeria.reviry.activities.ActivityRevir;
import si.renmeria.reviry.activities.ActivityUserPictures;
import si.renmeria.reviry.activities.ActivityUserProfile;
import si.renmeria.reviry.objects.ObjectUser;
import si.renmeria.reviry.utils.Constants;

/** A revír's photos, adding a photo, the user's photos and profile. */
public class PhotosTest extends ReviryTestBase {

	/**
	 * A drawable that is not a bitmap, or a bitmap one pixel wide or narrower, is not yet taken as
	 * the loaded picture.
	 */
	private static void waitForPicture(final ImageView image) throws Exception {
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 1);
	}

	@Test
	public void revirPhotosAreListedAndOneOpens() throws Exception {
		// The arguments match the posted fields checked later: revír 1, no catch (-1), no event
		// (-1), and user 7.
		picture(1, -1, -1, 7);
		ActivityRevir revir = openRevir(0);
		GridView grid = (GridView) page(revir, 1).findViewById(R.id.activity_revir_foto_grid);
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		// The cell is built straight from the adapter, so the test does not depend on the grid
		// laying out its children.
		View cell = grid.getAdapter().getView(0, null, grid);
		waitForPicture((ImageView) cell.findViewById(R.id.item_grid_image_image));

		cell.performClick();
		ActivityImage image = next(revir);
		assertEquals("Pekný deň", ((TextView) image.findViewById(R.id.activity_image_comment)).getText().toString());
		ImageView full = (ImageView) image.findViewById(R.id.activity_image_image);
		waitForPicture(full);
		// The full view shows the picture at its width of 400 pixels.
		assertEquals(400, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void aPickedPictureIsResizedTurnedAndUploaded() throws Exception {
		ObjectUser jano = logIn("jano");
		ActivityRevir revir = openRevir(0);
		page(revir, 1).findViewById(R.id.activity_revir_foto_button_gallery).performClick();
		Intent pick = shadowOf(revir).getNextStartedActivityForResult().intent;
		// The gallery button asks the system for a document to open, which the test answers below.
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The left half is red and the right half is blue, so any turn left in the upload shows up
		// in the colour of each half.
		BufferedImage picked = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = picked.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 800, 1200);
		g.setColor(Color.BLUE);
		g.fillRect(800, 0, 800, 1200);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(picked, "jpg", jpeg);
		// The JPEG bytes are registered under the uri, so opening it through the content resolver
		// returns them.
		shadowOf(revir.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(revir).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		ActivityImageAdd add = next(revir);

		ImageView image = (ImageView) add.findViewById(R.id.activity_image_add_image);
		Bitmap resized = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// 1600x1200 is scaled by 1024/1600 = 0.64, so the height becomes 1200 × 0.64 = 768.
		assertEquals(1024, resized.getWidth());
		assertEquals(768, resized.getHeight());
		// A left turn makes a new bitmap and swaps the sides to 768x1024.
		menu(add, str(R.string.image_rotate_left));
		Bitmap left = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertNotSame(resized, left);
		assertEquals(768, left.getWidth());
		assertEquals(1024, left.getHeight());
		// The right turn undoes the left one, so the upload should be back in the picked
		// orientation.
		menu(add, str(R.string.image_rotate_right));
		assertNotSame(left, ((BitmapDrawable) image.getDrawable()).getBitmap());

		((EditText) add.findViewById(R.id.activity_image_add_comment)).setText("Ranný kapor");
		menu(add, str(R.string.reviry_mapa_odoslat));
		GridView grid = (GridView) page(revir, 1).findViewById(R.id.activity_revir_foto_grid);
		waitUntil(() -> grid.getAdapter().getCount() == 1);
		PortalServer.Picture posted = portal.pictures.get(0);
		assertEquals(1, posted.revir);
		// The photo was added from the revír screen, so it belongs to no catch.
		assertEquals(-1, posted.ulovok);
		assertEquals(jano.getId(), posted.user);
		assertEquals("Ranný kapor", posted.comment);
		BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(posted.jpeg));
		assertEquals(1024, uploaded.getWidth());
		assertEquals(768, uploaded.getHeight());
		// Pixel (200, 384) lies in the left half and (824, 384) in the right half; the loose
		// bounds allow for JPEG loss.
		Color vlavo = new Color(uploaded.getRGB(200, 384)), vpravo = new Color(uploaded.getRGB(824, 384));
		assertTrue(vlavo.getRed() > 200 && vlavo.getBlue() < 60);
		assertTrue(vpravo.getBlue() > 200 && vpravo.getRed() < 60);

		takePhoto(revir, page(revir, 1));
	}

	@Test
	public void userPicturesAreSplitIntoRevíryAndCatches() throws Exception {
		ObjectUser jano = logIn("jano");
		picture(1, -1, -1, jano.getId());
		picture(1, 55, -1, jano.getId());
		// A picture from another user is seeded so the grids prove they show only the logged-in
		// user's pictures.
		picture(2, -1, -1, jano.getId() + 1);
		ActivityUserPictures pictures = fromMenu(R.id.menu_user_fotky);
		GridView reviry = (GridView) page(pictures, 0);
		GridView ulovky = (GridView) page(pictures, 1);
		// The revír photo and the catch photo each fall into their own tab, one item apiece.
		waitUntil(() -> reviry.getAdapter().getCount() == 1 && ulovky.getAdapter().getCount() == 1);

		ulovky.getAdapter().getView(0, null, ulovky).performClick();
		assertTrue(next(pictures) instanceof ActivityImage);
	}

	@Test
	public void profileShowsTheLoggedInUser() throws Exception {
		logIn("jano");
		ActivityUserProfile profile = fromMenu(R.id.menu_user_profile);
		assertEquals("jano", ((TextView) profile.findViewById(R.id.activity_user_profile_name)).getText().toString());
		assertEquals("jano@example.sk", ((TextView) profile.findViewById(R.id.activity_user_profile_email)).getText().toString());
		assertEquals("Piešťany", ((TextView) profile.findViewById(R.id.activity_user_profile_okres)).getText().toString());
		assertEquals("Prívlač", ((TextView) profile.findViewById(R.id.activity_user_profile_rybacka)).getText().toString());
		ImageView avatar = (ImageView) profile.findViewById(R.id.activity_user_profile_avatar);
		// The avatar is picked from the small fish icons by the user's avatar index, here entry 3.
		assertEquals(Constants.RYBY_ICON_SMALL[3], shadowOf(avatar.getDrawable()).getCreatedFromResId());
	}
}
