/*
 * Debug screen that connects the app to a desktop sync server. The typed or scanned ip:port
 * address is checked, saved to FHSettingsManager and used to start FHDebugService. The code-sync
 * button then fetches a command over HTTP on a worker thread and passes it to FHDebugFileHelper.
 * Progress and failures reach the UI thread through mHandler, which is also handed to FileManager.
 * The enter button launches the home page, and the result callback closes the dialogs. A separate
 * path asks an update endpoint for a version, downloads the APK with DownloadManager and opens the
 * installer when a broadcast reports completion.
 */
package com.welmerex.sprite.client;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerex.sprite.sdk.FHSDKEngine;
import com.welmerex.sprite.sdk.common.FHSettingsManager;
import com.welmerex.sprite.sdk.debug.DeviceInfoUtil;
import com.welmerex.sprite.sdk.debug.FHDebugFileHelper;
import com.welmerex.sprite.sdk.debug.FHDebugService;
import com.welmerex.sprite.sdk.debug.FileManager;
import com.welmerex.sprite.sdk.engine.FHApplicationInfoManager;
import com.welmerex.sprite.sdk.utils.FHDeviceUtil;
import com.welmerex.sprite.sdk.utils.FHJsonUtil;
import com.welmerex.sprite.sdk.utils.FHLog;
import com.welmerex.sprite.sdk.utils.FHNumberUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class FHDebugActivity extends Activity implements View.OnClickListener, FHSDKEngine.FileTaskCallback
{
    private Button mCodeSyncBtn;
    private Button mEnterAppBtn;
    private Button mUpgradeClientBtn;
    private ImageView mScanBarcodeView;
    private EditText mDebugAddressView;
    private ProgressDialog mEnterDialog;
    /**
     * Extras from the launching intent, kept here and passed on unchanged to the home page when
     * the enter button is used.
     */
    private JSONObject data;
    private String type;

    private static final String TAG = FHDebugActivity.class.getSimpleName();
    private static final int REQUEST_CAPTURE_BARCODE = 1; // 扫描二维码
    private ProgressDialog mDownloadingDialog;
    /**
     * Set true only after a successful sync request. It is reset when the saved address changes or
     * the request fails, and while it is true, clicks skip starting FHDebugService again. It is
     * written from the worker thread in connectToUpdate and read on the UI thread.
     */
    private boolean mIsConnected = false;
    /**
     * Download-complete receiver that is still registered, kept so onDestroy can unregister it if
     * the download never finishes; it is cleared once the receiver unregisters itself.
     */
    private BroadcastReceiver mCompleteReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        initView();
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        data = FHJsonUtil.string2JsonObject(intent.getStringExtra("data"));

        String ip = FHSettingsManager.getInstance(this).getDebugIP();
        int port = FHSettingsManager.getInstance(this).getDebugHttpPort();
        if (!TextUtils.isEmpty(ip) && port != 0)
        {
            mDebugAddressView.setText(ip + ":" + port);
        }

        // Gives FileManager the same UI-thread handler that processes the progress and failure
        // codes defined below.
        FileManager.getInstance().setHandler(mHandler);
        // Both dialogs are created once here and reused; result() and the download receiver only
        // dismiss them.
        mEnterDialog = new ProgressDialog(this);
        mDownloadingDialog = new ProgressDialog(this);
    }

    private void initView()
    {
        mDebugAddressView = (EditText)findViewById(R.id.et_debug_address);
        mCodeSyncBtn = (Button)findViewById(R.id.btn_code_sync);//code
        mEnterAppBtn = (Button)findViewById(R.id.btn_enter_app);//启动应用
        mUpgradeClientBtn = (Button)findViewById(R.id.btn_upgrade_client);//升级
        mScanBarcodeView = (ImageView)findViewById(R.id.iv_scan_barcode);//扫描二维码
        TextView txtLocalIp = (TextView)findViewById(R.id.tv_local_ip);//ip
        txtLocalIp.setText(FHDeviceUtil.getHostIP());
        TextView currentVersionView = (TextView)findViewById(R.id.tv_current_version);//版本

        currentVersionView.setText(DeviceInfoUtil.getAppVersion(this));

        // Only these two buttons get this listener. upgradeClient and scanBarcode take a View
        // parameter, which fits the signature of a click handler.
        mCodeSyncBtn.setOnClickListener(this);
        mEnterAppBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Every click parses the address field first, whichever button fired it, so both buttons
        // also save a changed address and may start the debug service.
        String debugAddress = this.mDebugAddressView.getText().toString().trim();
        String ip = null;
        int port = 0;

        // An empty address is only logged. indexOf then returns -1, so the invalid-address log
        // follows, and the empty check in the sync case is what stops the request.
        if (debugAddress.equals(""))
        {
            FHLog.d("FHDebugActivity","调试地址为空！");
        }

        int idx = debugAddress.indexOf( ":" );
        if ( idx == -1 )
        {
            FHLog.d("FHDebugActivity","调试地址不合法！");
        }
        else
        {
            ip = debugAddress.substring( 0, idx );
            String strPort = debugAddress.substring( idx + 1 );
            port = FHNumberUtil.parseToInt(strPort);

            // Only a valid IPv4 address with a non-zero port is saved, and only when it differs
            // from the stored pair. A change clears mIsConnected so the service is started for the
            // new server.
            if (checkIPAndPort(ip, port))
            {//保存ip和port降本地保存起来
                if (!(ip.equals(FHSettingsManager.getInstance(this).getDebugIP())
                        && port == FHSettingsManager.getInstance(this).getDebugHttpPort()))
                {
                    FHSettingsManager.getInstance(this).setDebugInfo(ip, port, false, true, this);
                    mIsConnected = false;
                }
            }

            // Runs even when validation failed; connectDebugServer itself rejects an empty or
            // non-numeric port with a toast.
            if(!mIsConnected)
            {//开启服务
                connectDebugServer( ip, strPort );
            }
        }
        switch( v.getId() )
        {
            case R.id.btn_code_sync://代码同步
                if (!TextUtils.isEmpty(debugAddress))
                {
                    // The raw field text, port included, goes into the URL, and the device ESN is
                    // sent as a query parameter.
                    String url = "http://" + debugAddress + "/mbuilder5/syncall?esn=" + DeviceInfoUtil.getESN(this);
                    // These four controls stay disabled until mHandler receives PROGRESS_DISMISS
                    // or CONNECT_FAILED, and each of those re-enables all four.
                    mCodeSyncBtn.setEnabled(false);
                    mEnterAppBtn.setEnabled(false);
                    mUpgradeClientBtn.setEnabled(false);
                    mScanBarcodeView.setEnabled(false);
                    // connectToUpdate makes a blocking network call, so it runs on this new thread
                    // after a one-second sleep.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep( 1000L );//等待
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            connectToUpdate(url);//链接
                        }
                    }).start();
                }
                else
                {
                    Toast.makeText( this, "ip/port不能为空！", Toast.LENGTH_SHORT ).show();
                }
                break;
            case R.id.btn_enter_app://进入应用
                mEnterDialog.setMessage(  "Loading..." );
                mEnterDialog.setIndeterminate( true );
                mEnterDialog.setCancelable( false );
                mEnterDialog.setCanceledOnTouchOutside( false );
                mEnterDialog.show();

                // The delay lets control return to the UI loop so the Loading dialog can appear
                // before startHomePage runs on the UI thread.
                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        // Builds the payload from an empty string, then adds the intent's type,
                        // the current sprite app id and the original data object.
                        JSONObject intentDto = FHJsonUtil.string2JsonObject("");
                        FHJsonUtil.putString(intentDto, "type", type);
                        FHJsonUtil.putString(intentDto, "appid", FHApplicationInfoManager.spriteAppId);
                        FHJsonUtil.putJsonObject(intentDto, "data", data);
                        FHSDKEngine.startHomePage( FHDebugActivity.this, intentDto, null);
                    }
                }, 100L);
                break;
        }
    }

    /**
     * FileTaskCallback result: both paths close any visible dialog, but only success finishes this
     * activity; on failure the user stays on this screen.
     */
    @Override
    public void result(boolean res)
    {
        if( res )
        {//关闭进度条
            if( mEnterDialog != null && mEnterDialog.isShowing() )
                mEnterDialog.dismiss();
            if( mDownloadingDialog != null && mDownloadingDialog.isShowing() )
                mDownloadingDialog.dismiss();
            finish();
        }
        else
        {
            if( mEnterDialog != null && mEnterDialog.isShowing() )
                mEnterDialog.dismiss();
            if( mDownloadingDialog != null && mDownloadingDialog.isShowing() )
                mDownloadingDialog.dismiss();
        }
    }

    private void connectDebugServer(String ip, String port)
    {
        // An empty ip or port gives a toast, and a port that is not an integer toasts and returns
        // before any service is started.
        if(!"".equalsIgnoreCase( ip ) && !"".equals( port ))
        {
            int portNumber;
            try {
                portNumber = Integer.parseInt( port );
            } catch (NumberFormatException e) {
                Toast.makeText( FHDebugActivity.this, "Port must be a integer number.", Toast.LENGTH_SHORT ).show();
                return;
            }

            // 开启服务
            Intent serviceIntent = new Intent(this, FHDebugService.class);
            // FHDebugService receives the address as the extras "ip" (String) and "port" (int).
            serviceIntent.putExtra( "ip", ip );
            serviceIntent.putExtra( "port", portNumber );
            startService(serviceIntent);
        }
        else
        {
            Toast.makeText(this, "Ip or Port must not be null.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sync progress dialog, created anew each time PROGRESS_SHOW arrives.
     */
    private LoadingDialog dialog;
    private static final int PROGRESS_SHOW = 0;
    private static final int PROGRESS_MSG_CHANGED = 1;
    private static final int PROGRESS_DISMISS = 2;
    private static final int CONNECT_FAILED = 3;
    /**
     * Built with the default constructor during construction on the UI thread, so it handles
     * messages there and lets worker threads update views through it.
     */
    public Handler mHandler = new Handler()
    {
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PROGRESS_SHOW:
                {//进度条创建
                    dialog = new LoadingDialog(FHDebugActivity.this, R.layout.view_tips_loading);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // Starts both counters at zero; PROGRESS_MSG_CHANGED later writes arg1 and
                    // arg2 into them.
                    dialog.setLoadingMsg("0", "0");
                }
                break;
                case PROGRESS_MSG_CHANGED:
                {//刷新进度条
                    if( dialog != null )
                    {
                        // Ignored when no dialog exists yet, for example a progress update that
                        // arrives before PROGRESS_SHOW.
                        dialog.setLoadingMsg(String.valueOf(msg.arg1), String.valueOf(msg.arg2));
                    }
                }
                break;
                case PROGRESS_DISMISS:
                {//关闭进度条
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Both finishing cases close the dialog and re-enable the four controls that
                    // the sync click disabled.
                    Toast.makeText(FHDebugActivity.this, "MBuilder同步文件完毕！", Toast.LENGTH_SHORT).show();
                    mCodeSyncBtn.setEnabled(true);
                    mEnterAppBtn.setEnabled(true);
                    mUpgradeClientBtn.setEnabled(true);
                    mScanBarcodeView.setEnabled(true);
                }
                break;
                case CONNECT_FAILED:
                {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    Toast.makeText(FHDebugActivity.this, "服务器连接失败！", Toast.LENGTH_SHORT).show();
                    mCodeSyncBtn.setEnabled(true);
                    mEnterAppBtn.setEnabled(true);
                    mUpgradeClientBtn.setEnabled(true);
                    mScanBarcodeView.setEnabled(true);
                }
                break;
            }
        }
    };

    /**
     * Runs on the worker thread and blocks in execute(). It uses a fresh default client rather
     * than mClient and its timeouts.
     */
    private void connectToUpdate(final String url)
    {
        try
        {
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Response response = okHttpClient.newCall(request).execute();

            if (response.isSuccessful())
            {//开启进度条
                FHLog.e(TAG, "connectToUpdate...Successful");
                // PROGRESS_SHOW is queued before the body is parsed, so the handler creates the
                // dialog before any message sent to mHandler later.
                Message msg = new Message();
                msg.what = PROGRESS_SHOW;
                mHandler.sendMessage(msg);
                String ret = response.body().string();
                parseMessage(ret);
                // Set after parseMessage returns, even when the body had no cmd and CONNECT_FAILED
                // was sent.
                mIsConnected = true;
            }
            else
            {
                FHLog.e(TAG, "connectToUpdate...Failed");
                Message msg = new Message();
                msg.what = CONNECT_FAILED;
                mHandler.sendMessage(msg);
                mIsConnected = false;
                // The failure branch closes the response itself; on success, body().string() reads
                // and closes the body.
                response.close();
            }
        }
        catch (IOException e)
        {//进度条取消
            // Network errors such as timeouts or refused connections only send CONNECT_FAILED;
            // mIsConnected keeps its previous value.
            Message msg = new Message();
            msg.what = CONNECT_FAILED;
            mHandler.sendMessage(msg);

            e.printStackTrace();
        }
    }

    public void parseMessage( String strMsg )
    {//字符串转换为jsonobj
        // A body without a non-empty "cmd" string, for example {"files":[]}, sends CONNECT_FAILED
        // so the disabled controls come back.
        JSONObject msgJson = FHJsonUtil.string2JsonObject(strMsg, TAG,"Message cannot be parsed.");
        String command = FHJsonUtil.getString( msgJson, "cmd", "" );
        if (TextUtils.isEmpty(command))
        {
            FHLog.e(TAG,"No 'cmd' field.");
            mHandler.sendEmptyMessage(CONNECT_FAILED);
        }
        else
        {
            parseCommand( msgJson, command );
        }
    }

    //根据命令类型解析
    private void parseCommand(final JSONObject jsonObj, final String command)
    {
        // Only "sync_add" is acted on; any other command does nothing here.
        switch( command )
        {
            case "sync_add":
            {//同步文件
                String ip;
                int port;
                String appid;
                String debugAddress = mDebugAddressView.getText().toString().trim();
                int idx = debugAddress.indexOf(":");
                ip = idx == -1 ? debugAddress : debugAddress.substring(0, idx);//地址
                port = idx == -1 ? 80 : FHNumberUtil.parseToInt(debugAddress.substring(idx + 1));//无端口时同步请求走http默认端口
                if (TextUtils.isEmpty(ip))
                {
                    ip = FHSettingsManager.getInstance(this).getDebugIP();
                    port = FHSettingsManager.getInstance(this).getDebugHttpPort();
                }
                appid = FHApplicationInfoManager.spriteAppId;

                // Passes the whole command object, the server address and the app id to
                // FHDebugFileHelper, with this activity as the first argument.
                FHDebugFileHelper.getInstance().addFiles( this, jsonObj, ip, port, appid );
            }
            break;


        }
    }

    /**
     * Looks up the scanner activity by name at runtime, so a missing scanner class ends in a toast
     * rather than an uncaught exception.
     */
    public void scanBarcode(View view)
    {
        try
        {
            Class<?> captureActivityClass = Class.forName("com.google.zxing.client.android.CaptureActivity");
            Intent intent = new Intent(FHDebugActivity.this, captureActivityClass);
            intent.putExtra("type", 0);
            intent.putExtra("photo", 0);
            intent.putExtra("mode", 0);
            // The scan result comes back in onActivityResult under REQUEST_CAPTURE_BARCODE.
            startActivityForResult(intent, REQUEST_CAPTURE_BARCODE);
        }
        catch (ClassNotFoundException e)
        {
            FHLog.e("Can't find class 'com.google.zxing.client.android.CaptureActivity'.");
            Toast.makeText(this, "Can't open the barcode scanner.\n Please add the Barcode component.", Toast.LENGTH_SHORT).show();
        }
    }

    public void upgradeClient(View view)
    {//进行版本更新   得到地址更新
        // The request carries the app version from FHDeviceUtil, while the reply is compared with
        // FHSDKEngine.getVersion().
        String url = "https://www.vendor.example/interface/sprite/base/update?os=android&version="
                + FHDeviceUtil.getDeviceInfo(null).appVersion;//客户端版本

        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // Runs asynchronously on OkHttp's threads with mClient's 15 s connect and 45 s read
        // timeouts; failures are only logged.
        mClient.newCall(request).enqueue(new okhttp3.Callback()
        {
            @Override
            public void onFailure(Call call, IOException e) {
                FHLog.e(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int statusCode = response.code();
                // Any status other than 200 just closes the response, without any message to the
                // user.
                if (statusCode == 200)
                {
                    String result = response.body().string();
                    JSONObject resultObj = FHJsonUtil.string2JsonObject(result);
                    String version = FHJsonUtil.getString(resultObj, "version");//版本号
                    final String remoteUrl = FHJsonUtil.getString(resultObj, "url");//更新地址
                    // Any version string that differs, together with a non-empty url, starts a
                    // download; an equal version or a missing url shows the up-to-date toast.
                    if (!FHSDKEngine.getVersion().equals(version)
                        && !TextUtils.isEmpty(remoteUrl))
                    {//创建进度条
                        // This callback runs off the UI thread, so view changes go through
                        // runOnUiThread, while downloadUpdate is called directly from the callback
                        // thread.
                        FHDebugActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCodeSyncBtn.setEnabled(false);
                                mEnterAppBtn.setEnabled(false);
                                mUpgradeClientBtn.setEnabled(false);
                                mScanBarcodeView.setEnabled(false);

                                mDownloadingDialog.setMessage("Downloading...");
                                mDownloadingDialog.setIndeterminate(true);
                                mDownloadingDialog.setCancelable(false);
                                mDownloadingDialog.setCanceledOnTouchOutside(false);
                                mDownloadingDialog.show();
                            }
                        });

                        downloadUpdate(remoteUrl);
                    }
                    else
                    {
                        FHDebugActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FHDebugActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
                else
                {
                    response.close();
                }
            }
        });
    }

    public void downloadUpdate(String url)
    {//开始进行下载
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The target is a fixed name in the public Downloads folder, "<application name>.apk"; a
        // file already at that path is deleted before enqueueing.
        String downloadPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        String apkName = FHDeviceUtil.getApplicationName(this) + ".apk";
        downloadPath = downloadPath + apkName;

        final Uri path = Uri.parse("file://" + downloadPath);
        File file = new File(downloadPath);
        if (file.exists())
        {
            file.delete();
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(path);

        // The id returned by enqueue lets the receiver ignore completion broadcasts for other
        // downloads.
        final long downloadId = downloadManager.enqueue(request);
        final String finalDownloadPath = downloadPath;
        BroadcastReceiver completeReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)
                        && intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId)
                {
                    //下载完成，开始安装...
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri apkUri =
                                FileProvider.getUriForFile(context,
                                        "com.norrodex.jiangbei.app.provider",
                                        new File(finalDownloadPath));
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        install.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        install.setData(apkUri);
                        startActivity(install);
                        // The receiver unregisters itself and clears mCompleteReceiver, so
                        // onDestroy does not unregister it a second time.
                        unregisterReceiver(this);
                        mCompleteReceiver = null;
                    } else {//得到打开方式 进行apk安装
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        install.setDataAndType(path, "application/vnd.android.package-archive");
                        startActivity(install);
                        unregisterReceiver(this);
                        mCompleteReceiver = null;
                    }
                    // After the installer is launched, the controls are re-enabled and the
                    // download dialog is closed.
                    FHDebugActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCodeSyncBtn.setEnabled(true);
                            mEnterAppBtn.setEnabled(true);
                            mUpgradeClientBtn.setEnabled(true);
                            mScanBarcodeView.setEnabled(true);
                            mDownloadingDialog.dismiss();
                        }
                    });
                }
            }
        };
        // Registered after enqueue and kept in mCompleteReceiver so onDestroy can unregister it.
        registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        mCompleteReceiver = completeReceiver;
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters a receiver whose download has not completed, so its registration ends with
        // the activity.
        if (mCompleteReceiver != null)
        {
            unregisterReceiver(mCompleteReceiver);
        }
        super.onDestroy();
    }

    /**
     * Used only by upgradeClient; the sync request builds its own client.
     */
    OkHttpClient mClient = new OkHttpClient.Builder()
            .readTimeout(45, TimeUnit.SECONDS)
            .connectTimeout(15, TimeUnit.SECONDS)
            .build();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == REQUEST_CAPTURE_BARCODE && resultCode == Activity.RESULT_OK && data != null)
        {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("styled"))
            {
                String barcode = bundle.getString("styled");
                if (!TextUtils.isEmpty(barcode))
                {
                    mDebugAddressView.setText(barcode.trim());
                    // Unlike onClick, this saves the pair even when it equals the stored one, and
                    // it does not reset mIsConnected.
                    saveIPAndPort(barcode.trim());
                }
            }
        }
    }

    private void saveIPAndPort(String barcode)
    {
        if(!TextUtils.isEmpty(barcode))
        {
            // Requires exactly one colon; "host:port:x" or a bare IP is not saved.
            String[] splits = barcode.split(":");
            if (splits.length == 2)
            {
                String ip = splits[0];
                int port = FHNumberUtil.parseToInt(splits[1]);
                if (checkIPAndPort(ip, port))
                {
                    FHSettingsManager.getInstance(this).setDebugInfo(ip, port, false, true, this);
                }
            }
        }
    }

    private boolean checkIPAndPort(String ip, int port)
    {
        String ipv4Regex = "(?:25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9][0-9]|[0-9])(?:\\.(?:25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9][0-9]|[0-9])){3}";
        Pattern p = Pattern.compile(ipv4Regex);
        Matcher m = p.matcher(ip);
        return m.matches() && port!=0;
    }

}
