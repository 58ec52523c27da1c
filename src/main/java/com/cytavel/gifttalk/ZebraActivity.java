/*
 * Runs a camera scanning screen that decodes QR codes or linear barcodes and acts on the decoded
 * text. When the camera fragment reports a live preview, the shutter view expands, and its
 * callback starts the BarcodeScanManager. Each result goes to QRCodeScanListener, which stops
 * scanning and then does one of three things: sends a ZebraRequest through a ZebraCodeListener
 * subclass, asks the user what to do, or shows the text or link in a dialog. The mode buttons swap
 * in a different CameraManager and decode hints, and the manager decides how camera frames map
 * onto the on-screen finder. Most dialog paths end by calling start() again, so scanning resumes
 * when the user dismisses what a scan produced.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.cwac.camera.CameraView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.cytavel.gifttalk.analytics.AnalyticsManager;
import com.cytavel.gifttalk.analytics.UmengAnalytics;
import com.cytavel.gifttalk.fragment.ZebraCameraFragment;
import com.cytavel.gifttalk.model.ZebraToken;
import com.cytavel.gifttalk.net.misc.ZebraRequest;
import com.cytavel.gifttalk.util.ClipboardHelper;
import com.cytavel.gifttalk.util.ExternalComponent;
import com.cytavel.gifttalk.util.FinderDrawable;
import com.cytavel.gifttalk.util.LazyRunnable;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.cydanix.foundation.camera.CameraPreviewStateListener;
import com.cydanix.foundation.view.CameraShutterView;
import com.cydanix.foundation.view.ZebraFinderBackground;
import com.cydanix.zxing.BarcodeScanListener;
import com.cydanix.zxing.BarcodeScanManager;
import com.cydanix.zxing.CameraManager;
import com.cydanix.zxing.DecodeHintsBuilder;

/**
 * Listens for camera preview state, shutter animation and every clickable control, so these
 * callbacks drive when decoding runs.
 */
public final class ZebraActivity extends BaseActivity implements CameraPreviewStateListener, CameraShutterView.ShutterAnimationListener,
                                                                 View.OnClickListener 
{

	public static final String TAG = ZebraActivity.class.getSimpleName();

	/**
	 * Sorts a scanned QR URI by a fixed host and path. A c/ path with one segment maps to
	 * CODE_TYPE_UNIQUE, a d/ path maps to CODE_TYPE_SHARED, and anything else gives NO_MATCH. In
	 * both matched cases the last path segment is sent as the token.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int CODE_TYPE_UNIQUE = 12;
	private static final int CODE_TYPE_SHARED = 13;

	static {
		sURIMatcher.addURI("liwu.io", "c/*", CODE_TYPE_UNIQUE);
		sURIMatcher.addURI("liwu.io", "d/*", CODE_TYPE_SHARED);
	}

	private BarcodeScanManager mBarcodeScanManager;
	private ZebraCameraFragment mCameraFragment;
	private ZebraFinderBackground mFinderContainer;
	private CameraShutterView mShutter;
	private View mModeQrCode;
	private View mModeBarCode;
	private View mFinderQrCode;
	private View mFinderBarCode;

	/**
	 * Set to true by onPreviewEnabled only when the fragment actually holds a Camera.
	 * onShutterExpanded reads it to choose between start and stop.
	 */
	private boolean isPreviewEnabled = false;
	private ProgressDialog mDialogLoading;
	private FinderDrawable mFinderDrawable;

	/**
	 * Repeats the finder sweep. Each run starts one animation, lasting 1500 ms in QR mode and 1000
	 * ms in bar mode, then queues itself again through post(). onResume starts the cycle and
	 * onPause cancels it.
	 */
	private LazyRunnable mFinderAnimator = new LazyRunnable(2000) {

		@Override
		public void run() {
			if (mModeQrCode.isSelected()) {
				mFinderDrawable.startAnimation(1500);
			} else {
				mFinderDrawable.startAnimation(1000);
			}
			post();
		}
	};


	@Override
	public String getScreenName() {
		return "scan_qr_code";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zebra);

		// The camera fragment is declared in the layout, so it exists right after setContentView
		// and gets the preview listener before any preview callback.
		mCameraFragment = (ZebraCameraFragment) getSupportFragmentManager().findFragmentById(R.id.camera);
		mCameraFragment.setCameraPreviewStateListener(this);
		mShutter = (CameraShutterView) findViewById(R.id.shutter);
		mFinderContainer = (ZebraFinderBackground) findViewById(R.id.finder_container);
		mShutter.setAnimationListener(this);
		findViewById(R.id.scanning_help).setOnClickListener(this);

		// QR mode is the starting state, matching the QR button selected below, so the manager
		// begins with the rotating QR framing and QR-only hints.
		mBarcodeScanManager = new BarcodeScanManager(new QRCodeCameraManager());
		mBarcodeScanManager.setHints(DecodeHintsBuilder.create().formats(BarcodeFormat.QR_CODE).build());
		BarcodeScanListener listener = new QRCodeScanListener();
		mBarcodeScanManager.setBarcodeScanListener(listener);

		getYaActionBar().setTitle(getString(R.string.page_title_barcode));

		// Made non-cancelable so Back cannot close it during a request. ZebraCodeListener
		// dismisses it on success or failure.
		mDialogLoading = new ProgressDialog(this);
		mDialogLoading.setIndeterminate(true);
		mDialogLoading.setMessage(getString(R.string.dialog_loading));
		mDialogLoading.setCancelable(false);
		
		mModeQrCode = findViewById(R.id.scanning_mode_qr_code);
		mModeBarCode = findViewById(R.id.scanning_mode_bar_code);
		mModeQrCode.setOnClickListener(this);
		mModeBarCode.setOnClickListener(this);
		mModeQrCode.setSelected(true);

		mFinderQrCode = findViewById(R.id.finder_qr_code);
		mFinderBarCode = findViewById(R.id.finder_bar_code);
		mFinderDrawable = new FinderDrawable(this);
		// A single FinderDrawable is shared and moved between the two finder views when the mode
		// changes.
		mFinderQrCode.setBackgroundDrawable(mFinderDrawable);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the loading dialog so it is not left showing over the paused window. The
		// request callback calls dismiss again later.
		if (mDialogLoading != null && mDialogLoading.isShowing()) {
			mDialogLoading.dismiss();
		}

		mFinderAnimator.cancelImmediate();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mFinderAnimator.post();
	}

	@Override
	public void onPreviewEnabled() {
		// The camera can still be null when this callback arrives. In that case the shutter stays
		// closed and scanning never starts.
		if (mCameraFragment.getCamera() != null) {
			isPreviewEnabled = true;
			mShutter.expand();
		} else {
			isPreviewEnabled = false;
		}
	}

	@Override
	public void onPreviewDisabled() {
		isPreviewEnabled = false;
		mBarcodeScanManager.stop();
	}

	@Override
	public void onShutterExpanded() {

		// Decoding starts only once the shutter animation ends, so frames are not decoded before
		// the finder is revealed. If the preview dropped during the animation, the manager is
		// stopped instead.
		if (isPreviewEnabled) {
			mBarcodeScanManager.start();
		} else {
			mBarcodeScanManager.stop();
		}
	}

	/**
	 * Stops decoding, then on the UI thread pauses the camera view and resumes the fragment 500 ms
	 * later, cycling the camera without leaving the activity.
	 */
	public void restart() {
		mBarcodeScanManager.stop();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CameraView camera = mCameraFragment.getCameraView();
				if (camera != null) {
					camera.onPause();
					camera.postDelayed(new Runnable() {

						@Override
						public void run() {
							mCameraFragment.onResume();
						}
					}, 500);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scanning_help:
			startActivity(ZebraGuideActivity.createIntent(this, mModeQrCode.isSelected()));
			break;
		case R.id.scanning_mode_qr_code:
			// Acts only on a real mode change; tapping the mode that is already selected does
			// nothing.
			if (!mModeQrCode.isSelected()) {
				AnalyticsManager.getInstance(this).putScreenToGoogle("scan_qr_code");
				AnalyticsManager.getInstance(this).putScreenToUmeng("scan_qr_code",UmengAnalytics.PAGE_START);
				mFinderQrCode.setVisibility(View.VISIBLE);
				mFinderBarCode.setVisibility(View.GONE);
				mFinderBarCode.setBackgroundDrawable(null);
				mFinderQrCode.setBackgroundDrawable(mFinderDrawable);
				((TextView) findViewById(R.id.scanning_guideline)).setText(R.string.note_scanning_qr_code);
				((TextView) findViewById(R.id.scanning_help)).setText(R.string.note_help_qr_code);
				// Installing a new CameraManager discards the framing rect cached for the other
				// mode.
				mBarcodeScanManager.setCameraManager(new QRCodeCameraManager());
				mBarcodeScanManager.setHints(DecodeHintsBuilder.create().formats(BarcodeFormat.QR_CODE).build());
				mModeQrCode.setSelected(true);
				mModeBarCode.setSelected(false);
				mFinderAnimator.post();
				AnalyticsManager.getInstance(this).putScreenToUmeng("scan_qr_code",UmengAnalytics.PAGE_STOP);
			}
		break;
		case R.id.scanning_mode_bar_code:
			if (!mModeBarCode.isSelected()) {
				AnalyticsManager.getInstance(this).putScreenToGoogle("scan_bar_code");
				AnalyticsManager.getInstance(this).putScreenToUmeng("scan_bar_code",UmengAnalytics.PAGE_START);
				mFinderQrCode.setVisibility(View.GONE);
				mFinderBarCode.setVisibility(View.VISIBLE);
				mFinderQrCode.setBackgroundDrawable(null);
				mFinderBarCode.setBackgroundDrawable(mFinderDrawable);
				((TextView) findViewById(R.id.scanning_guideline)).setText(R.string.note_scanning_bar_code);
				((TextView) findViewById(R.id.scanning_help)).setText(R.string.note_help_bar_code);
				// A fresh BarCodeCameraManager starts with no cached rect, so the framing is
				// recomputed for the bar finder.
				mBarcodeScanManager.setCameraManager(new BarCodeCameraManager());
				mBarcodeScanManager.setHints(DecodeHintsBuilder.create()
					.formats(BarcodeFormat.EAN_8, BarcodeFormat.EAN_13, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128).build());
				mModeQrCode.setSelected(false);
				mModeBarCode.setSelected(true);
				mFinderAnimator.post();
				AnalyticsManager.getInstance(this).putScreenToUmeng("scan_bar_code",UmengAnalytics.PAGE_STOP);
			}
		default:
			break;
		}
	}

	/**
	 * Offers the choice list. Item 0 or 1 becomes the listener's mode, matching ACTION_VIEW and
	 * ACTION_CREATE, and starts the request. Any other item, or cancelling, only resumes scanning,
	 * which was stopped when the result arrived.
	 */
	private void openSecretCode(final SharedCodeListener listener) {
		new AlertDialog.Builder(this)
			.setItems(R.array.choice_zebra_action, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
					case 1:
						listener.setMode(which);
						listener.execute();
						break;
					default:
						mBarcodeScanManager.start();
					}
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					mBarcodeScanManager.start();
				}
			})
			.create().show();
	}

	/**
	 * Frame handling for linear barcodes. Each frame is rotated a quarter turn and its reported
	 * size is swapped, so the luminance source and the framing rect both work in portrait
	 * coordinates.
	 */
	class BarCodeCameraManager extends CameraManager {

		private Rect mRect;

		@Override
		public Camera getCamera() {
			return mCameraFragment.getCamera();
		}

		@Override
		public Rect getFramingRectInPreview() {
			// The rect is computed once per manager and reused afterwards.
			if (mRect != null) {
				return mRect;
			}

			Camera.Size size = getPreviewSize();
			if (size == null) {
				return null;
			}

			float w = mFinderContainer.getMeasuredWidth();
			float h = mFinderContainer.getMeasuredHeight();

			// Maps the finder container's view space onto preview space with CENTER fitting, which
			// keeps the aspect ratio. Example: a 540x960 container fitted to a 1080x1920 preview
			// scales by 2, so finder (100,200,440,600) becomes (200,400,880,1200).
			RectF srcView = new RectF(0, 0, w, h);
			RectF preview = new RectF(0, 0, size.width, size.height);
			Matrix fitMatrix = new Matrix();
			fitMatrix.setRectToRect(srcView, preview, Matrix.ScaleToFit.CENTER); // map view to preview

			RectF rect = new RectF(mFinderContainer.getFinderRect());
			fitMatrix.mapRect(rect);
			// The cast truncates each edge toward zero.
			mRect = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);

			return mRect;
		}

		@Override
		public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data) {
			// Only the first width*height bytes, the luminance plane, are copied into the new
			// buffer, so the rest of it stays zero.
			byte[] rotated = new byte[data.length];

			// Uses the base class size, because the loop indexes the camera's own width and
			// height.
			Camera.Size size = super.getPreviewSize();
			if (size == null) {
				return null;
			}
			// rotate the frame by 90 degrees for portrait scanning
			for (int j = 0; j < size.height; j++) {
				for (int i = 0; i < size.width; i++) {
					rotated[i * size.height + size.height - j - 1] = data[i + j * size.width]; 
				}
			}
			return super.buildLuminanceSource(rotated);
		}

		@Override
		public Camera.Size getPreviewSize() {
			Camera.Size size = super.getPreviewSize();

			if (size == null) {
				return null;
			}

			// swap width and height for portrait orientation
			size.height += size.width;
			size.width = size.height - size.width;
			size.height -= size.width;
			return size;
		}
	}

	/**
	 * Frame handling for QR mode. Frames are not rotated here, so the finder rect is rotated into
	 * the camera's orientation before it is fitted to the preview.
	 */
	class QRCodeCameraManager extends CameraManager {

		private Rect mRect;

		@Override
		public Camera getCamera() {
			return mCameraFragment.getCamera();
		}

		@Override
		public Rect getFramingRectInPreview() {
			if (mRect != null) {
				return mRect;
			}

			Camera.Size size = getPreviewSize();
			if (size == null) {
				return null;
			}

			float orientation = mCameraFragment.getDisplayOrientation();
			Matrix matrix = new Matrix();
			// Rotating by the negative display orientation undoes the rotation applied to the
			// preview on screen.
			matrix.postRotate(-orientation);

			float w = mFinderContainer.getMeasuredWidth();
			float h = mFinderContainer.getMeasuredHeight();

			RectF srcView = new RectF(0, 0, w, h);
			RectF dstView = new RectF();
			// Rotating about the origin can push the bounds negative. Example: at -90 degrees a
			// 1080x1920 view maps to left 0, top -1080, right 1920, bottom 0, and the translation
			// moves it back to (0,0)-(1920,1080).
			matrix.mapRect(dstView, srcView);
			matrix.postTranslate(-dstView.left, -dstView.top);
			// Recomputes dstView with the translation included, giving the rotated view's bounds
			// starting at the origin.
			matrix.mapRect(dstView, srcView);

			RectF preview = new RectF(0, 0, size.width, size.height);
			Matrix fitMatrix = new Matrix();
			// CENTER fitting keeps the aspect ratio, so when view and preview ratios differ the
			// rect gains margins instead of being stretched.
			fitMatrix.setRectToRect(dstView, preview, Matrix.ScaleToFit.CENTER); // map view to preview

			RectF rect = new RectF(mFinderContainer.getFinderRect());
			// The finder rect takes the same rotate-and-translate step before fitting, which keeps
			// it aligned with dstView.
			matrix.mapRect(rect);
			fitMatrix.mapRect(rect);
			mRect = new Rect((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);

			return mRect;
		}
	}

	class QRCodeScanListener implements BarcodeScanListener {

		@Override
		public void onStart() {
			Log.d(TAG, "Barcode scanning started.");
		}

		@Override
		public void onStop() {
			Log.d(TAG, "Barcode scanning stopped.");
		}

		@Override
		public void onError(Exception e) {
			Log.e(TAG, "Barcode scanning error.");
			e.printStackTrace();
		}

		@Override
		public void onResult(Result result) {
			// Every handled result stops the scanner. The dialogs and request callbacks restart it
			// when the user dismisses them.
			final String text = result.getText();
			switch (result.getBarcodeFormat()) {
			case QR_CODE:
				final Uri uri = Uri.parse(text);
				// Each branch of this inner switch returns, so a QR result never falls through
				// into the EAN cases.
				switch (sURIMatcher.match(uri)) {
				case CODE_TYPE_UNIQUE:
					// A unique code needs no user choice: the request is sent at once, and
					// QRCodeListener picks between viewer and editor.
					new QRCodeListener(new ZebraRequest(ZebraToken.TYPE_QRCODE, uri.getLastPathSegment())).execute();
					AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_scan", "gift", AnalyticsManager.DEFAULT);
					mBarcodeScanManager.stop();
					return;
				case CODE_TYPE_SHARED:
					AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_scan", "gift_encrypted", AnalyticsManager.DEFAULT);
					openSecretCode(new SharedCodeListener(new ZebraRequest(ZebraToken.TYPE_SECRET_QRCODE, uri.getLastPathSegment())));
					mBarcodeScanManager.stop();
					return;
				default:
					// An unmatched URI is offered to another app when an intent can be built for
					// it. Otherwise the raw text is shown with a copy option.
					final Intent intent = ExternalComponent.createIntentWithAnyUri(ZebraActivity.this, uri);

					if (intent != null) {
						AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_scan", "url", AnalyticsManager.DEFAULT);
						new AlertDialog.Builder(ZebraActivity.this)
							.setTitle(R.string.dialog_title_alert_zebra_message)
							.setMessage(text)
							.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_open", "url", AnalyticsManager.DEFAULT);
									startActivity(intent);
								}
							})
							.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									mBarcodeScanManager.start();
								}
							})
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									mBarcodeScanManager.start();
								}
							})
							.create()
							.show();
						// Scanning stays stopped while the dialog is up. Tapping OK opens the link
						// without restarting scanning.
						mBarcodeScanManager.stop();
						return;
					}
					new AlertDialog.Builder(ZebraActivity.this)
						.setTitle(R.string.dialog_title_alert_zebra_message)
						.setMessage(text)
						.setNeutralButton(R.string.dialog_copy_to_clipboard, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								ClipboardHelper.sendToClipboardInteractive(ZebraActivity.this, text);
								mBarcodeScanManager.start();
							}
						})
						.setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								mBarcodeScanManager.start();
							}
						})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								mBarcodeScanManager.start();
							}
						})
						.create()
						.show();
					AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_scan", "text", AnalyticsManager.DEFAULT);
					mBarcodeScanManager.stop();
					return;
				}
			// Retail barcodes and code 39/93/128 take the same route as shared QR codes, using the
			// raw decoded text as the token with the secret-barcode type.
			case EAN_8: 
			case EAN_13: 
				AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_scan", "gift_encrypted", AnalyticsManager.DEFAULT);
				openSecretCode(
					new RandomCodeListener(
						new ZebraRequest(ZebraToken.TYPE_SECRET_BARCODE, text)));
				break;
			case CODE_39:
			case CODE_93:
			case CODE_128:
				AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_scan", "gift_encrypted", AnalyticsManager.DEFAULT);
				openSecretCode(
					new RandomCodeListener(
						new ZebraRequest(ZebraToken.TYPE_SECRET_BARCODE, text)));
				break;
			// Any other format gets no handling beyond the stop below.
			default:
				
				break;
			}
			mBarcodeScanManager.stop();
		}

		@Override
		public void foundPossibleResultPoint(ResultPoint point) {
			Log.d(TAG, "Barcode result points");
		}

	}

	/**
	 * Base callback for a ZebraRequest. execute submits the request through the activity's spice
	 * manager and shows the loading dialog. Subclasses override onRequestSuccess and call super so
	 * the dialog is dismissed.
	 */
	class ZebraCodeListener implements RequestListener<ZebraRequest.ZebraCodeState> {
		
		private final ZebraRequest mRequest;

		public ZebraCodeListener(ZebraRequest request) {
			mRequest = request;
		}

		public ZebraRequest getRequest() {
			return mRequest;
		}

		public void execute() {
			getJacksonSpiceManager().execute(mRequest, this);
			mDialogLoading.show();
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			mDialogLoading.dismiss();
			// On failure, a network error alert is shown, and closing it restarts scanning.
			alertSimple(R.string.dialog_title_zebra, R.string.error_network);
		}

		@Override
		public void onRequestSuccess(ZebraRequest.ZebraCodeState zebraCodeState) {
			mDialogLoading.dismiss();
		}

		public void startViewer(String url) {
			// Records a view event for the request's type before opening the browser screen with
			// the returned URL.
			ZebraActivity.this.sendScanViewEvent(getRequest().getType());
			startActivity(
				BrowserActivity.createIntent(ZebraActivity.this, url, getString(R.string.page_title_barcode_viewer), false));
		}

		public void startEditor() {
			// Copies the token, type and secret from the request into a new ZebraToken for the
			// editor screen.
			final ZebraToken code = new ZebraToken();
			code.setKey(getRequest().getToken());
			code.setType(getRequest().getType());
			code.setSecret(getRequest().getSecret());
			startActivity(
				ZebraEditorActivity.createIntent(ZebraActivity.this, code));
			switch (getRequest().getType()) {
			default:
				break;
			}
		}

		/**
		 * Both OK and cancel restart scanning, since the scanner was stopped when the result
		 * arrived.
		 */
		public void alertSimple(int title, int message) {
			new AlertDialog.Builder(ZebraActivity.this)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBarcodeScanManager.start();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						mBarcodeScanManager.start();						
					}
				})
				.create()
				.show();
		}

		public void alertNotFound() {
			alertSimple(R.string.dialog_title_zebra, R.string.dialog_note_secret_not_found);
		}

		public void alertDuplicated() {
			alertSimple(R.string.dialog_title_zebra, R.string.dialog_note_secret_duplicated);
		}
	}

	class QRCodeListener extends ZebraCodeListener {

		public QRCodeListener(ZebraRequest request) {
			super(request);
		}

		@Override
		public void onRequestSuccess(ZebraRequest.ZebraCodeState zebraCodeState) {
			super.onRequestSuccess(zebraCodeState);

			// Opens the viewer only when the code is marked used and has a URL. Every other
			// response, including a used code with no URL, goes to the editor.
			if (zebraCodeState.used && zebraCodeState.url != null) {
				startViewer(zebraCodeState.url);
			} else {
				Toast.makeText(ZebraActivity.this, R.string.note_code_not_used, Toast.LENGTH_LONG).show();
				startEditor();
			}
		}
	}

	/**
	 * Handles codes where the user picked view or create in openSecretCode. mMode stays
	 * ACTION_UNDEFINED until setMode is called, and with that value a success only dismisses the
	 * loading dialog.
	 */
	class SharedCodeListener extends ZebraCodeListener {

		/**
		 * Null until the secret prompt is first submitted. It separates a first missing URL, which
		 * asks for a secret, from a later one, which reports not found.
		 */
		private String mSecret;
		private int mMode = ACTION_UNDEFINED;

		public static final int ACTION_VIEW = 0;
		public static final int ACTION_CREATE = 1;
		public static final int ACTION_UNDEFINED = -1;

		public SharedCodeListener(ZebraRequest request) {
			super(request);
		}

		public void setMode(int mode) {
			mMode = mode;
		}

		@Override
		public void onRequestSuccess(ZebraRequest.ZebraCodeState zebraCodeState) {
			super.onRequestSuccess(zebraCodeState);
			// Example in view mode: the first response has no URL and mSecret is null, so the
			// prompt appears. The same request is then re-executed with the entered secret, and if
			// the URL is still null, alertNotFound is shown.
			switch (mMode) {
			case ACTION_VIEW:
				if (zebraCodeState.url != null) {
					startViewer(zebraCodeState.url);
				} else {
					if (mSecret == null) {
						alertForSecret();
					} else {
						alertNotFound();
					}
				}
				break;
			case ACTION_CREATE:
				Toast.makeText(ZebraActivity.this, R.string.note_code_not_used, Toast.LENGTH_LONG).show();
				startEditor();
				break;
			default:
				break;
			}
		}

		/**
		 * Made non-cancelable so only OK or Cancel can close it. Cancel resumes scanning.
		 */
		private void alertForSecret() {
			final ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_zebra_secret, null);
			new AlertDialog.Builder(ZebraActivity.this)
				.setCancelable(false)
				.setTitle(R.string.dialog_title_zebra)
				.setView(view)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText edit = (EditText) view.findViewById(R.id.input_secret);
						// The trimmed input is stored before it is checked, so a blank entry
						// leaves mSecret as an empty string, and the prompt reopens with a toast.
						mSecret = edit.getText().toString().trim();
						if (mSecret.length() == 0) {
							alertForSecret();
							Toast.makeText(ZebraActivity.this, R.string.error_empty_secret, Toast.LENGTH_SHORT).show();
						} else {
							getRequest().setSecret(mSecret);
							execute();
						}
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mBarcodeScanManager.start();
					}
				})
				.create().show();
		}
	}

	/**
	 * Adds only a constructor, so it behaves as SharedCodeListener does. It is used for the EAN
	 * and CODE barcode results.
	 */
	class RandomCodeListener extends SharedCodeListener {

		public RandomCodeListener(ZebraRequest request) {
			super(request);
		}
	}
	/**
	 * Logs a view event for the secret QR, secret barcode and plain QR types. Any other type logs
	 * nothing.
	 */
	private void sendScanViewEvent(int type){
		switch(type){
		case ZebraToken.TYPE_SECRET_QRCODE:
			AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_view_message", "normal_encrypted_qrcode", AnalyticsManager.DEFAULT);
			break;
		case ZebraToken.TYPE_SECRET_BARCODE:
			AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_view_message", "normal_encrypted_barcode", AnalyticsManager.DEFAULT);
			break;
		case ZebraToken.TYPE_QRCODE:
			AnalyticsManager.getInstance(ZebraActivity.this).putEvent("scan", "scan_view_message", "gift", AnalyticsManager.DEFAULT);
			break;
		}
	}
}
