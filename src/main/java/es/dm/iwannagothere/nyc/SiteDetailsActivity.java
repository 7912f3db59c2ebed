/*
 * Shows one site passed in the launching intent as a serialized Site: its name, author, HTML
 * description with tappable links, underlined address, asset picture, popularity hearts, stored
 * comments with avatars and, when the internetAccess preference allows, a map centred on the site.
 * onCreate opens the database adapter, reads the comments and the site's category, and closes the
 * adapter before returning. Tapping the address or the map area opens the map screen, which needs
 * the category id that onCreate stores in mCategoryId.
 */
package es.dm.iwannagothere.nyc;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import es.dm.iwannagothere.nyc.db.Comment;
import es.dm.iwannagothere.nyc.db.GuideDbAdapter;
import es.dm.iwannagothere.nyc.db.Site;
import es.dm.iwannagothere.nyc.map.SitesMapOverlay;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SiteDetailsActivity extends MapActivity {

	/**
	 * Site read from the intent extra; every view in onCreate and launchSitesMapActivity reads
	 * from it.
	 */
	private Site mSite;
	/**
	 * One-based category id of the site, looked up at the end of onCreate and turned into a
	 * zero-based button index when the map is launched.
	 */
	private int mCategoryId;
	/**
	 * Copy of the internetAccess preference; decides whether the map is set up or its whole
	 * section is removed.
	 */
	private boolean mInternetAccess;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.site_details);

		// Read preferences
		readPreferences();

		GuideDbAdapter dbAdapter = new GuideDbAdapter(getApplicationContext());
		dbAdapter.open();

		// Get info from intent
		Intent intent = getIntent();
		if (intent != null) {
			mSite = (Site) intent.getSerializableExtra(SitesCommon.EXTRA_SITE);
		}

		// Site name
		TextView siteNameText = (TextView) findViewById(R.id.SiteNameText);
		siteNameText.setText(mSite.getName());

		// Posted by
		TextView sitePostedByText = (TextView) findViewById(R.id.PostedByText);
		sitePostedByText
				.setText(getString(R.string.posted_by) + " " + mSite.getAuthorName());

		// Site description
		TextView siteDescriptionText = (TextView) findViewById(R.id.SiteDescriptionText);
		
		// Html.fromHtml turns the stored description markup into styled text; the movement method
		// set below makes its links respond to taps.
		final Spanned spanned = Html.fromHtml(mSite.getDescription());
		
		siteDescriptionText.setText(spanned);
		
		siteDescriptionText.setMovementMethod(LinkMovementMethod.getInstance());
		
		// Address
		TextView addressText = (TextView) findViewById(R.id.AddressText);

		SpannableString addressContent = new SpannableString(mSite.getAddress());
		// Underlines the whole address, from 0 to its length, so it reads as a link; clicking it
		// opens the map.
		addressContent.setSpan(new UnderlineSpan(), 0, addressContent
				.length(), 0);
		addressText.setText(addressContent);
		addressText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchSitesMapActivity();
			}

		});

		ImageView pictureSite = (ImageView) findViewById(R.id.SiteImage);

		// Site image
		String pictureSiteUrl = "pictures/" + mSite.getId() + ".jpg";
		InputStream istr;
		try {
			// The picture is loaded from assets at pictures/<site id>.jpg; if it is missing, the
			// IOException is swallowed and the image view keeps the visibility the layout gave it.
			istr = getAssets().open(pictureSiteUrl);

			final int density = DisplayMetrics.DENSITY_DEFAULT;

			// With inScaled false and the same default density for source, screen and target, the
			// bitmap keeps its pixel size instead of being scaled to the device density.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			opts.inDensity = density;
			opts.inScreenDensity = density;
			opts.inTargetDensity = density;

			Bitmap bm = BitmapFactory.decodeStream(istr, null, opts);
			istr.close();
			bm.setDensity(density);
			pictureSite.setImageBitmap(bm);
			pictureSite.setVisibility(View.VISIBLE);
		} catch (IOException e) {
			// Silence
		}

		// Popularity
		LinearLayout popularityLayout = (LinearLayout) findViewById(R.id.PopularityLayout);
		SitesCommon.setPopularityView(popularityLayout, mSite.getPopularity());

		// Comments
		LinearLayout commentsList = (LinearLayout) findViewById(R.id.CommentsList);

		Cursor commentCursor = dbAdapter.fetchCommentsBySite(mSite.getId());
		// The loop reads getCount() rows starting from the first; with no comments nothing is
		// added to the list.
		commentCursor.moveToFirst();

		for (int i = 0; i < commentCursor.getCount(); i++) {
			LinearLayout commentView = (LinearLayout) getLayoutInflater()
					.inflate(R.layout.comment, null, false);

			Comment comment = Comment.getCommentFromCursor(commentCursor);

			// Comment title
			TextView commentTitle = (TextView) commentView
					.findViewById(R.id.CommentTitle);
			commentTitle.setText(comment.getUser().getUserLogin() + " "
					+ getString(R.string.says) + ":");

			// Comment description
			TextView commentDescription = (TextView) commentView
					.findViewById(R.id.CommentDescription);
			commentDescription.setText(comment.getDescription());

			// Avatar
			ImageView userAvatar = (ImageView) commentView
					.findViewById(R.id.UserAvatarView);

			String avatarUrl = comment.getUser().getAvatarUrl();

			if ((avatarUrl != null) && !avatarUrl.equals("")) {
				try {

					// Drops the first character of the stored avatar value before opening it as an
					// asset, e.g. '/avatars/a.png' becomes 'avatars/a.png'.
					avatarUrl = avatarUrl.substring(1);

					InputStream is = getAssets().open(avatarUrl);
					Drawable avatarDrawable = Drawable.createFromStream(is, "srcName");
					is.close();
					userAvatar.setImageDrawable(avatarDrawable);
				} catch (IOException e) {
					// Silence
				}

			}

			commentsList.addView(commentView);
			commentCursor.moveToNext();
		}

		commentCursor.close();

		// Site Map
		MapView mapView = (MapView) findViewById(R.id.mapview);

		if (mInternetAccess) {

			mapView.getController().setZoom(16);

			// GeoPoint takes microdegrees, so a latitude of 40.75 becomes 40750000.
			GeoPoint centerPoint = new GeoPoint(
					(int) (mSite.getLatitude() * 1E6),
					(int) (mSite.getLongitude() * 1E6));
			mapView.getController().setCenter(centerPoint);

			List<Overlay> mapOverlays = mapView.getOverlays();

			Drawable drawable = this.getResources().getDrawable(
					R.drawable.map_marker);
			SitesMapOverlay itemizedoverlay = new SitesMapOverlay(
					drawable, mapView);

			// A single marker at the site centre, with empty title and snippet.
			OverlayItem overlayitem = new OverlayItem(centerPoint, "", "");

			itemizedoverlay.addOverlay(overlayitem);
			mapOverlays.add(itemizedoverlay);

			LinearLayout clickMapDetectorView = (LinearLayout) findViewById(R.id.ClickMapDetectorView);
			clickMapDetectorView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					launchSitesMapActivity();
				}

			});

		} else {
			// Without internet access the map's RelativeLayout container is detached from its
			// LinearLayout parent, hiding the whole map section.
			RelativeLayout parentLayout = (RelativeLayout) mapView.getParent();
			LinearLayout parentOfParentLayout = (LinearLayout) parentLayout.getParent();
			parentOfParentLayout.removeView(parentLayout);	
		}

		// Get category of this site
		mCategoryId = dbAdapter.getCategoryIdBySiteId(mSite.getId());

		// Closed only after the category lookup, the last query that needs the adapter.
		dbAdapter.close();

	}

	/**
	 * MapActivity requires this; no route is drawn, so it returns false.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected void launchSitesMapActivity() {
		Intent intent = new Intent(this, SitesMapActivity.class);
		// mCategoryId is one-based while the map screen expects a zero-based button index, e.g.
		// category 3 becomes index 2.
		intent.putExtra(SitesCommon.EXTRA_SITE_TYPE, mCategoryId - 1);
		intent.putExtra(SitesCommon.EXTRA_SITE_ID, mSite.getId());
		startActivity(intent);
	}

	private void readPreferences() {

		// Defaults to true when the preference has never been stored.
		mInternetAccess = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("internetAccess", true);
	}

}
