/*
 * Shows a splash image briefly, then routes the user onward from run(), which the activity posts
 * to a Handler as its own Runnable. onStart fires the update check, the billboard fetch and an
 * online-params fetch. Their callbacks can push the routing deadline back, or cancel it and show
 * an update dialog instead. run() sends a first launch to the tour and otherwise goes to a loaded
 * billboard, to the main screen for a saved channel, or to user type selection; it then records
 * the installed version and finishes. When the activity is not the root of its task it finishes at
 * once.
 */
package com.cytavel.gifttalk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldebex.VeldeBexConfig;
import com.cytavel.gifttalk.bean.ApiObject;
import com.cytavel.gifttalk.bean.Params;
import com.cytavel.gifttalk.model.Billboard;
import com.cytavel.gifttalk.net.misc.BillboardRequest;
import com.cytavel.gifttalk.network.ParamsRequest;
import com.cytavel.gifttalk.network.base.RetrofitInstance;
import com.cytavel.gifttalk.service.HeartbeatService;
import com.cytavel.gifttalk.update.ApplicationUpdateInformation;
import com.cytavel.gifttalk.update.ApplicationUpdateRequest;
import com.cytavel.gifttalk.update.ApplicationUpdateService;
import com.cytavel.gifttalk.util.CommonLog;
import com.cytavel.gifttalk.util.GlobPre;
import com.cytavel.gifttalk.util.OnlineParamsUtil;
import com.cytavel.gifttalk.util.SideEffects;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;
import com.cydanix.foundation.io.BitmapRequest;
import com.cydanix.foundation.util.Platforms;
import com.cydanix.foundation.util.Views;

import java.util.Date;
import java.util.HashMap;

import retrofit.RetrofitError;
import retrofit.client.Response;
import com.octo.android.robospice.persistence.DurationInMillis;

public final class SplashActivity
  extends BaseActivity
  implements Runnable
{
  public static final String KEY_STARTUP_VERSION = "last_startup_version";
  public static final String DATABASE_STARTUP = "startup";
  /**
   * Carries this activity as a Runnable; delayedRun and onPause keep at most one routing callback
   * pending on it.
   */
  private Handler mFinishHandler = new Handler();
  /**
   * Set only once the billboard image has downloaded, so run() opens BillboardActivity only when
   * its picture is ready.
   */
  private Billboard mBillboardData = null;
  /**
   * Once true it is never cleared, so delayedRun stops scheduling and only the dialog buttons call
   * run().
   */
  private boolean mUpdateDialogShown = false;
  
  /**
   * The same listener serves both the cache lookup and the network request for "billboard", so it
   * can fire twice.
   */
  private final RequestListener<Billboard> mBillboardUpdateListener = new RequestListener<Billboard>()
  {
    @Override
    public void onRequestFailure (SpiceException spiceException)
    {
    }
    
    @Override
    public void onRequestSuccess (final Billboard billboard)
    {
      if ((billboard == null) || (billboard.getImageUri() == null))
      {
        return;
      }
      String url = billboard.getImageUri();
      final BitmapRequest request = new BitmapRequest(url, 0, 0);
      final String requestCacheKey = request.getCacheKey().toString();
      // Moves the routing deadline to 1200 ms from now to give the image time to load; a billboard
      // arriving 200 ms after onResume's 500 ms post moves routing to about 1400 ms.
      delayedRun(1200);
      // Attaches to the bitmap request only if one with this cache key is already pending.
      getBitmapSpiceManager().addListenerIfPending(Bitmap.class, requestCacheKey, new Views.SpiceImageViewBitmapListener(getBitmapSpiceManager(), requestCacheKey, request, null)
      {
        @Override
        public void onRequestSuccess (Bitmap bitmap)
        {
          super.onRequestSuccess(bitmap);
          mBillboardData = billboard;
          // Once the image arrives, routing is pulled in to 300 ms later; an image arriving at 900
          // ms leads to run() at about 1200 ms.
          delayedRun(300);
        }
      });
    }
  };
  
  private final RequestListener<ApplicationUpdateInformation> mApplicationUpdateListener = new RequestListener<ApplicationUpdateInformation>()
  {
    @Override
    public void onRequestFailure (SpiceException spiceException)
    {
    }
    
    @Override
    public void onRequestSuccess (ApplicationUpdateInformation updateInfo)
    {
      // Any exception in this block, such as a null version field, is swallowed and routing keeps
      // its normal timer.
      try
      {
        if (!isFinishing())
        {
          PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
          // With installed 40, newest 42 and supported 41 the forced dialog opens; with supported
          // 38 the optional one opens; with newest 40 the cached download file is deleted.
          if (updateInfo.newest_version_code.intValue() > pInfo.versionCode)
          {
            // keep the splash open while the update dialog is shown
            mFinishHandler.removeCallbacks(SplashActivity.this);
            mUpdateDialogShown = true;
            if (updateInfo.supported_version_code.intValue() > pInfo.versionCode)
            {
              alertForForcedUpdate(updateInfo);
            }
            else
            {
              alertForUpdate(updateInfo);
            }
          }
          else
          {
            // The app is up to date, so any previously downloaded package file is removed.
            ApplicationUpdateService.getCacheFile(SplashActivity.this).delete();
          }
        }
      }
      catch (Exception e)
      {
      }
    }
  };
  
  @Override
  protected void onCreate (Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    
    setTheme(R.style.AppTheme_Splash);
    
    // A launch that is not the task root finishes without showing the image; the heartbeat service
    // below is started in both cases.
    if (!isTaskRoot())
    {
      finish();
    }
    else
    {
      SideEffects.connect(getApplicationContext()).checkToUseSandboxServer();
      ImageView iv = new ImageView(this);
      iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      iv.setScaleType(ImageView.ScaleType.FIT_XY);
      // The splash drawable is stretched with FIT_XY, so its aspect ratio is not kept.
      Picasso.with(this).load(R.drawable.splash).into(iv);

      setContentView(iv);
    }
    startService(HeartbeatService.createIntent(this));

  }
  
  @Override
  protected void onResume ()
  {
    super.onResume();
    // While an update download is running the splash waits 1500 ms instead of 500 ms.
    if (Platforms.isServiceRunning(this, ApplicationUpdateService.class))
    {
      delayedRun(1500);
    }
    else
    {
      delayedRun(SPLASH_DURATION_IN_MILLISECONDS);
    }
  }
  
  private void delayedRun (int delayMillis)
  {
    // Nothing is scheduled once finishing or while an update dialog holds the screen; removing
    // first keeps at most one pending run.
    if (!isFinishing() && !mUpdateDialogShown)
    {
      mFinishHandler.removeCallbacks(this);
      mFinishHandler.postDelayed(this, delayMillis);
    }
  }
  
  @Override
  protected void onPause ()
  {
    super.onPause();
    // Cancels the pending run so routing does not start while paused; onResume posts it again.
    mFinishHandler.removeCallbacks(this);
  }
  
  @Override
  public void run ()
  {
    // Removes any queued post because the dialogs call run() directly, and a queued one would
    // route a second time.
    mFinishHandler.removeCallbacks(this);
    if (isTaskRoot())
    {
      SideEffects.connect(getApplicationContext()).announceApplicationLaunched();
      // A stored channel of 0 sends the user to type selection below.
      int channel = loadObjectFromStorage("UserChannel", int.class);

      try
      {
        SharedPreferences storage = getSharedPreferences(DATABASE_STARTUP, MODE_PRIVATE);
        int last_version = storage.getInt(KEY_STARTUP_VERSION, 0);
        int curr_version = (getPackageManager().getPackageInfo(getPackageName(), 0)).versionCode;
        // A stored version of 0 means no earlier launch was recorded; the tour opens only if
        // setIfTakeATourAroundOnFirstLaunch returns true, and otherwise nothing is started before
        // finish().
        if (last_version == 0)
        {
          //first launch
          if (SideEffects.connect(getApplicationContext()).setIfTakeATourAroundOnFirstLaunch())
          {
            GlobPre.getIns(this).saveObjectToStorage("first_login_time", new Date().getTime());
            startActivity(TourActivity.createIntent(this));
          }
        }
        else
        {
          //maybe launch the billboard screen
          if (mBillboardData != null)
          {
            startActivity(BillboardActivity.create(this, mBillboardData, channel));
          }
          //maybe go on directly
          else
          {
            if (channel != 0)
            {
              Intent intent = new Intent(SplashActivity.this, MainActivity.class);
              intent.putExtra("UserChannel", channel);
              SplashActivity.this.startActivity(intent);
            }
            else
            {
              startActivity(new Intent(SplashActivity.this, UserTypeSelectActivity.class));
            }
          }
        }
        // Written after routing, and apply() saves asynchronously. If anything above throws, this
        // write is skipped but finish() still runs.
        storage.edit().putInt(KEY_STARTUP_VERSION, curr_version).apply();
      }
      catch (Exception ignore)
      {
      }
      finish();
    }
  }
  
  public static final int SPLASH_DURATION_IN_MILLISECONDS = 500;
  
  @Override
  public void onStart ()
  {
    super.onStart();
    // Only the task root fetches update information and billboards; the params request below runs
    // on every start.
    if (isTaskRoot())
    {
      //check update information
      getJacksonSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(new ApplicationUpdateRequest(), "update", DateUtils.DAY_IN_MILLIS, mApplicationUpdateListener);
      // Hands any cached billboard to the listener before the network calls below.
      getJacksonSpiceManager().getFromCache(Billboard.class, "billboard", DateUtils.SECOND_IN_MILLIS * 0, mBillboardUpdateListener);
      // off WiFi, only reload the billboard when the cached one has expired
      if (!Platforms.isWiFiConnected(this))
      {
        getJacksonSpiceManager().getFromCacheAndLoadFromNetworkIfExpired(new BillboardRequest(), "billboard", 12 * DateUtils.HOUR_IN_MILLIS, mBillboardUpdateListener);
      }
      else
      {
        //not try with cache
        getJacksonSpiceManager().execute(new BillboardRequest(), "billboard", DurationInMillis.ALWAYS_EXPIRED, mBillboardUpdateListener);
      }
    }

    // The online params are saved to the files directory; the global web host is replaced only
    // when WebHostURL is non-empty.
    RetrofitInstance.createApi(this, ParamsRequest.class).requestParams(new retrofit.Callback<ApiObject<Params>>()
    {
      @Override
      public void success (ApiObject<Params> paramsApiObject, Response response)
      {
        if (paramsApiObject != null && paramsApiObject.getData() != null)
        {
          HashMap<String, String> params = paramsApiObject.getData().getParams();
          if (params != null)
          {
            OnlineParamsUtil.writeObjectToFile(getFilesDir().toString(), params);
            if(!TextUtils.isEmpty(params.get("WebHostURL")))
            VeldeBexConfig.URI_WEB_HOST = params.get("WebHostURL");
            // Logs WebHostURL as read back from the file just written.
            CommonLog.e("WebHostURL::" + OnlineParamsUtil.get(getFilesDir().getPath(), "WebHostURL"));
          }
        }
      }

      @Override
      public void failure (RetrofitError error)
      {
        CommonLog.e("ParamsRequest ============= call : " + error.getMessage());
      }
    });
  }


  
  private void alertForUpdate (final ApplicationUpdateInformation info)
  {
    // When a download is already running, the optional dialog is skipped and routing happens at
    // once.
    if (Platforms.isServiceRunning(this, ApplicationUpdateService.class))
    {
      run(); // redirect to main page.
    }
    else
    {
      // Every choice, cancel included, ends in run(); Update starts the download first.
      new AlertDialog.Builder(this)
      .setTitle(getString(R.string.title_update, ApplicationUpdateService.getArtifactName(getApplicationContext(), info)))
      .setMessage(info.update_info)
      .setPositiveButton(R.string.choice_update, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick (DialogInterface dialog, int which)
        {
          ApplicationUpdateService.startDownload(SplashActivity.this, ApplicationUpdateService.getArtifactName(getApplicationContext(), info), info.update_url);
          run(); // redirect to main page.
        }
      })
      .setNegativeButton(R.string.choice_abort, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick (DialogInterface dialog, int which)
        {
          run(); // redirect to main page.
        }
      })
      .setOnCancelListener(new DialogInterface.OnCancelListener()
      {
        @Override
        public void onCancel (DialogInterface dialog)
        {
          run(); // redirect to main page.
        }
      })
      .create()
      .show();
    }
  }
  
  private void alertForForcedUpdate (final ApplicationUpdateInformation info)
  {
    // The forced case never calls run(): every button finishes the activity and
    // setCancelable(false) disables the back key, so the user leaves without reaching the next
    // screen.
    if (Platforms.isServiceRunning(this, ApplicationUpdateService.class))
    {
      // With the download already running, only Close is offered.
      new AlertDialog.Builder(this)
      .setTitle(getString(R.string.title_update_forced_running, ApplicationUpdateService.getArtifactName(getApplicationContext(), info)))
      .setMessage(info.update_info)
      .setCancelable(false)
      .setPositiveButton(R.string.choice_close, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick (DialogInterface dialog, int which)
        {
          finish();
        }
      })
      .create()
      .show();
    }
    else
    {
      new AlertDialog.Builder(this)
      .setTitle(getString(R.string.title_update_forced, ApplicationUpdateService.getArtifactName(getApplicationContext(), info)))
      .setMessage(info.update_info)
      .setCancelable(false)
      .setPositiveButton(R.string.choice_update, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick (DialogInterface dialog, int which)
        {
          ApplicationUpdateService.startDownload(SplashActivity.this, ApplicationUpdateService.getArtifactName(getApplicationContext(), info), info.update_url);
          finish();
        }
      })
      .setNegativeButton(R.string.choice_abort, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick (DialogInterface dialog, int which)
        {
          finish();
        }
      })
      .create()
      .show();
    }
  }
  
  /**
   * Draws its bitmap scaled to cover the bounds while keeping the aspect ratio, cropping whatever
   * overflows.
   */
  class BackgroundBitmapDrawable
    extends BitmapDrawable
  {
    private Matrix mMatrix = new Matrix();
    
    public BackgroundBitmapDrawable (Resources res, Bitmap bitmap)
    {
      super(res, bitmap);
    }
    
    @Override
    protected void onBoundsChange (Rect bounds)
    {
      Bitmap b = getBitmap();
      RectF src = new RectF(0, 0, b.getWidth(), b.getHeight());
      RectF dst = new RectF(bounds);
      // Mapping the bounds into the bitmap with CENTER and then inverting gives a center crop. For
      // a 100x200 bitmap in 400x400 bounds the forward scale is 0.25, so the inverse scales by 4
      // to 400x800 and shifts up 200, showing the middle square.
      mMatrix.setRectToRect(dst, src, Matrix.ScaleToFit.CENTER);
      mMatrix.invert(mMatrix);
    }
    
    @Override
    public void draw (Canvas canvas)
    {
      canvas.drawBitmap(getBitmap(), mMatrix, null);
    }
  }
}
