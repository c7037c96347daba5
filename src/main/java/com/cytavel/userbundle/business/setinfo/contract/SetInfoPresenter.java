/*
 * Drives the personal-info screen: it loads the user's profile, hitch driver audit and student
 * config, and feeds each result into the view. The user's profile comes from the launching Intent
 * or from the server. Avatar changes run as a chain: a popup picks the album or the camera, the
 * result is cropped, compressed, Base64-encoded and uploaded, and the returned URL is submitted as
 * the new head photo. Callbacks share the fields mineInfo, headImgPath, imageUri and headImgUrl,
 * and each async callback first checks isViewFinishing so a closing Activity is left alone. Two
 * local broadcast receivers are registered once the profile is shown and are unregistered in
 * onDestroy.
 */
package com.cytavel.userbundle.business.setinfo.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.talrelia.cropimage.Crop;
import com.cytavel.bundlelibrary.business.presenter.impl.LoginPresenter;
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService;
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest;
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.util.UriPathUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.imageloader.ImageStrategy;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.http.core.callback.ResponseSubscriber;
import com.cytavel.publicbundle.util.FileUtils2;
import com.cytavel.publicbundle.util.StringUtils2;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.service.hitch.HitchServiceLoader;
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.userinfo.api.AuthResultCallback;
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.certificatephone.listener.UserCameraPopupListener;
import com.cytavel.userbundle.business.certificatephone.view.UserCameraPopup;
import com.cytavel.userbundle.business.changenickname.ChangeNickNameActivity;
import com.cytavel.userbundle.business.menu.MineInfoService;
import com.cytavel.userbundle.business.menu.model.api.MineInfoAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.SetInfoActivity;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.api.SetHeadPhotoAction;
import com.cytavel.userbundle.business.setinfo.model.api.SetInfoConfigRequest;
import com.cytavel.userbundle.business.setinfo.model.entity.StudentCofigModel;
import com.cytavel.userbundle.login.LoginUtils;
import com.cytavel.userbundle.receiver.ChangeMobileReceiver;
import com.cytavel.userbundle.receiver.StudentCertReceiver;
import com.cytavel.userbundle.remote.service.alipayauth.AlipayAuthServiceImpl;
import com.cytavel.userbundle.service.PlatformServiceLocator;
import com.cytavel.userbundle.ubt.UserLoginUbt;
import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Presenter behind the personal-info screen; it also listens for mobile-number and student-cert
 * broadcasts and patches the cached profile when they arrive.
 */
public class SetInfoPresenter extends LoginPresenter implements SetInfoContract,
        ChangeMobileReceiver.MobileChangeListener, StudentCertReceiver.CertStatusListener
{
    /**
     * Cleared to null in onDestroy, which is why onFailed checks it before use.
     */
    private SetInfoContract.SetInfoView view;
    /**
     * Profile shown on screen; it comes from the Intent extra or from fetchMineInfo and is
     * replaced on each later fetch.
     */
    private MineInfo mineInfo;
    private boolean firstResume;//第一次执行
    
    /**
     * Gender code taken from mineInfo in showUserInfo; -1 until then, which selects the neutral
     * default avatar.
     */
    private int sex = -1;
    
    /**
     * Local file the cropper writes to; compressHeadImage and uploadHeadImage read it afterwards.
     */
    private String headImgPath;
    private String headImgUrl;//上传图片成功时返回的图片路径
    private DriverAudit driverAudit = null;
    private StudentCofigModel studentConfig = null;
    /**
     * Absolute path of the latest camera capture, used by handlePickResult when a URI cannot be
     * turned back into a path.
     */
    private String cameraImagePath;
    private Uri imageUri;//拍照获取到的图片地址uri
    /**
     * Set only after the server accepts a new head photo; exit reports it to the caller together
     * with headImgUrl.
     */
    private boolean avatarUpdated;
    private ChangeMobileReceiver mobileChangeReceiver;
    private StudentCertReceiver studentCertReceiver;
    /**
     * Set once the security-password guide dialog has been shown, so later resumes do not show it
     * again.
     */
    private boolean securityGuideShown;
    
    AlipayAuthServiceImpl remoteService = new AlipayAuthServiceImpl();
    
    /**
     * Records that no resume has happened yet, so onResume can skip a refetch the first time.
     */
    public SetInfoPresenter(Context context, SetInfoView view)
    {
        super( context, view );
        this.view = view;
        firstResume = true;
    }
    
    /**
     * Maps the gender code to a default avatar: 0 gives the man image, 1 the woman image, and any
     * other value (including the initial -1) the neutral one.
     */
    private int getDefaultAvatarRes(int sex)
    {
        if(sex == 0)
        {
            return R.drawable.user_headimg_man;
        }
        else if(sex == 1)
        {
            return R.drawable.user_headimg_woman;
        }
        else
        {
            return R.drawable.user_headimg_nuetral;
        }
    }
    
    /**
     * The authority is the package name plus ".provider", so a FileProvider with exactly that
     * authority must be declared for the app, or getUriForFile throws.
     */
    private Uri toContentUri(Context context, File file)
    {
        return FileProvider.getUriForFile( context, context.getApplicationInfo().packageName + ".provider", file );
    }
    
    /**
     * 显示头像
     */
    private void loadAvatar(String avatarUrl, int sex)
    {
        // A non-empty URL is loaded asynchronously and cropped to a circle. The gender default
        // serves as the error image, and it is also set explicitly if the load stream fails.
        if(!TextUtils.isEmpty( avatarUrl ))
        {
            // autoDispose ties the subscription to the presenter's lifecycle, so a late image does
            // not reach a destroyed view.
            ImageLoader2.loadDrawable( ImageStrategy.withErrorRes( getDefaultAvatarRes( sex ) ).setScale( Config.SCALE.CIRCLE_CORP ).buildRequest( avatarUrl ),context)
                    .observeOn( AndroidSchedulers.mainThread() )
                    .as( autoDispose() )
                    .subscribe( new Consumer<Drawable>()
                    {
                        @Override
                        public void accept(Drawable drawable) throws Exception
                        {
                            view.setHeadImage( drawable );
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            view.setHeadImageResource( getDefaultAvatarRes( sex ) );
                        }
                    } );
        }
        else if(sex == 0)
        {
            view.setHeadImageResource( R.drawable.user_headimg_man );
        }
        else if(sex == 1)
        {
            view.setHeadImageResource( R.drawable.user_headimg_woman );
        }
        else
        {
            view.setHeadImageResource( R.drawable.user_headimg_nuetral );
        }
    }
    
    //上传成功后才显示头像
    private void uploadHeadImage(final String imgPath, String base64String)
    {
        // imgPath is the cropped file, and base64String is the compressed image encoded as Base64,
        // or null when compression or encoding failed.
        final FileUploadRequest uploadRequest = new FileUploadRequest( imgPath, 2, base64String );
        PlatformServiceLocator.instance.createService( FileUploadService.class )
                .uploadFile( uploadRequest )
                .observeOn( AndroidSchedulers.mainThread() )
                .as( autoDispose() )
                .subscribe( new ResponseSubscriber<FileUploadResult>( this )
                {
                    @Override
                    public void onApiSuccess(FileUploadResult fileUploadResult)
                    {
                        // After upload success, the URL is stored before submitHeadPhoto reads it,
                        // so the order of these two steps matters.
                        if(isViewFinishing())
                        {
                            return;
                        }
                        headImgUrl = fileUploadResult.getUrl();
                        submitHeadPhoto();
                    }
                } );
        
    }
    
    /**
     * Returns null when the URI cannot be built, because the exception is swallowed; captureImage
     * then passes that null as the camera output.
     */
    private Uri fileToUri(Context context, File file)
    {
        Uri uri = null;
        try
        {
            // 通过FileProvider创建一个content类型的Uri(android 7.0需要这样的方法跨应用访问)
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                uri = toContentUri( context, file );
            }
            else
            {
                uri = Uri.fromFile( file );
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * 根据url启动裁剪
     */
    private void startCrop(final String imageUrl)
    {
        // imageUri is overwritten here with the file URI of the picked image, so it no longer
        // holds the camera URI after cropping starts.
        try
        {
            imageUri = Uri.fromFile(new File(imageUrl));
            // A random UUID in the name keeps each crop output distinct, for example
            // "headImg<uuid>.png" in the external cache directory.
            headImgPath = FileUtils2.getExternalCacheDirPath(context) + "headImg" + UUID.randomUUID().toString() + ".png";
            // The context must be a SetInfoActivity for this cast; if any step fails, an expose
            // event is tracked and no crop starts.
            Crop.getInstance().with( imageUri ).output(Uri.fromFile(new File(headImgPath))).start((SetInfoActivity) context);
        }catch (Exception e){
            ExposeEvent exposeEvent = new ExposeEvent("usr","usr_info","usr_crop_image","usr_crop_image", 1);
            HiUbtManager.getInstance().trackEvent(exposeEvent);
        }
    }
    
    //获取顺风车车主认证状态
    private void loadDriverAudit()
    {
        // The callback may arrive after the screen closed, so it checks the Activity state before
        // touching the view; a null audit leaves the hitch entry as it was.
        HitchServiceLoader.getHitchBusinessService()
                .getAuditService()
                .fetchDriverAudit( new Function1<DriverAudit, Unit>()
                {
                    @Override
                    public Unit invoke(DriverAudit driverAudit)
                    {
                        
                        Activity activity = (Activity) context;
                        if(activity.isDestroyed() || activity.isFinishing())
                        {
                            return Unit.INSTANCE;
                        }
                        if(driverAudit == null)
                        {
                            return Unit.INSTANCE;
                        }
                        // A non-zero code hides the hitch entry and leaves driverAudit null, so
                        // onHitchClick then does nothing.
                        if(driverAudit.getCode() != 0)
                        {
                            view.setHitchVisible( false );
                        }
                        else
                        {
                            view.setHitchVisible( true );
                            int auditStatus = driverAudit.getAuditStatus();
                            SetInfoPresenter.this.driverAudit = driverAudit;
                            // Status 0 shows in progress, 1 certified and 4 a prompt to supply
                            // materials; any other status shows uncertified in the red colour.
                            if(auditStatus == 0)
                            {
                                view.setHitchText( getString( R.string.hitch_certify_inprogress ),R.color.color_bg1 );
                            }
                            else if(auditStatus == 1)
                            {
                                view.setHitchText( getString( R.string.hitch_certified ),R.color.color_bg1 );
                            }
                            else if(auditStatus == 4)
                            {
                                view.setHitchText("请补充材料",R.color.user_color_R);
                            }
                            else
                            {
                                view.setHitchText( getString( R.string.hitch_uncertified ),R.color.user_color_R );
                            }
                        }
                        return Unit.INSTANCE;
                    }
                } );
    }
    
    /**
     * The request carries the current area codes and the last known coordinates, converted to
     * strings.
     */
    private void loadStudentConfig()
    {
        SetInfoConfigRequest setInfoConfigRequest = new SetInfoConfigRequest();
        setInfoConfigRequest.setAdCode(LocationManager2.getInstance().getAdCode());
        setInfoConfigRequest.setCityCode(LocationManager2.getInstance().getCityCode());
        setInfoConfigRequest.setLat(LocationManager2.getInstance().getLastLatLng().latitude + "");
        setInfoConfigRequest.setLng(LocationManager2.getInstance().getLastLatLng().longitude + "");
        PlatformServiceLocator.instance.createService( SetInfoService.class )
                .checkSetInfoConfig( setInfoConfigRequest )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .as( autoDispose() )
                .subscribe( new ResponseSubscriber<StudentCofigModel>()
                {
                    
                    @Override
                    public void onApiSuccess(StudentCofigModel studentCofigModel)
                    {
                        super.onApiSuccess( studentCofigModel );
                        if(isViewFinishing())
                        {
                            return;
                        }
                        if(studentCofigModel == null)
                        {
                            return;
                        }
                        // The config is kept even when the entry is hidden below, so
                        // onStudentClick can still act on its URL.
                        studentConfig = studentCofigModel;
                        // The entry is shown only when title, font colour and show value are all
                        // non-empty.
                        if(TextUtils.isEmpty( studentCofigModel.getTitle() ) || TextUtils.isEmpty( studentCofigModel.getFontColor() ) || TextUtils.isEmpty( studentCofigModel.getShowValue() ))
                        {
                            view.setStudentVisible( false );
                            return;
                            
                        }
                        view.setStudentVisible( true );
                        // A non-empty studentActivityText from the "Platform" config module
                        // overrides the server-provided title, colour and value.
                        String studentActivityText = ConfigCenterManager.getInstance().getModuleTweak("Platform").getString("studentActivityText","");
                        if(!TextUtils.isEmpty(studentActivityText) ){
                            view.setStudentText(studentActivityText);
                        }else{
                            view.setStudentInfo( studentCofigModel.getTitle(), studentCofigModel.getFontColor(), studentCofigModel.getShowValue());
                        }
                    }
                    
                    @Override
                    public void onApiFailed(int errorCode, String errorMsg)
                    {
                        // On failure the student entry is hidden, unless the screen is already
                        // closing.
                        if (isViewFinishing())
                            return;
                        view.setStudentVisible( false );
                    }
                } );
    }
    
    private void checkSecurityPassword()
    {
        // Runs on every resume until the guide has been shown once. If the password is already
        // set, or the check fails, the flag stays false and the check repeats on the next resume.
        if(!securityGuideShown)
        {
            // If no AccountService is registered with the router, the check is silently skipped.
            final AccountService accountService = ServiceRouter.getService( AccountService.class );
            if(accountService != null)
            {
                accountService.checkSecurityPswStatus( new AuthResultCallback()
                {
                    @Override
                    public void onAuthStateChanged(boolean b)
                    {
                        if(isViewFinishing())
                        {
                            return;
                        }
                        if(!b)
                        {
                            securityGuideShown = true;
                            accountService.getSetSecurityPSWGuideDialog( context ).show();
                        }
                    }
                    
                    @Override
                    public void onAuthError(int errorCode, String errorMsg)
                    {
                    }
                } );
            }
        }
    }
    
    /**
     * Needs mineInfo to be non-null; both callers set it just before calling.
     */
    private void showUserInfo()
    {
        view.setRegisterTime( mineInfo.getCreateDate() );
        sex = mineInfo.getSex();
        loadAvatar( mineInfo.getHeadPortrait(), sex );
        refreshAutonymView();
        
        // showUserInfo runs again after each fetchMineInfo, so the null checks make sure each
        // receiver is registered only once per presenter.
        if(mobileChangeReceiver == null)
        {
            mobileChangeReceiver = new ChangeMobileReceiver();
            mobileChangeReceiver.setListener( this );
            // Registration happens only after mineInfo is set, so onMobileChanged and
            // onCertStatusChanged can write into it.
            LocalBroadcastManager.getInstance( context ).registerReceiver( mobileChangeReceiver,
                    new IntentFilter( "com.talrelia.mobile.change" ) );
        }
        
        if(studentCertReceiver == null)
        {
            studentCertReceiver = new StudentCertReceiver();
            studentCertReceiver.setListener( this );
            LocalBroadcastManager.getInstance( context ).registerReceiver( studentCertReceiver,
                    new IntentFilter( "com.talrelia.student.cert" ) );
        }
        
    }
    
    /**
     * The nickname is pushed to the view every time, whatever the real-name status.
     */
    private void refreshAutonymView()
    {
        if(mineInfo == null)
        {
            return;
        }
        boolean autonymed = isAutonymed();
        String realName = mineInfo.getRealName();
        String nickName = mineInfo.getNickName();
        view.setNickName( nickName );
        // When the user is not verified, or has no real name, the "not verified" text is shown in
        // red and the entry stays clickable; the click argument is true whenever this branch runs.
        if(!autonymed || TextUtils.isEmpty( realName ))
        {
            view.setAutonymText( context.getString( R.string.person_noautonym ) );
            view.bindAutonymClick( !autonymed || TextUtils.isEmpty( realName ) );
            view.setAutonymTextColor( context.getResources()
                    .getColor( R.color.user_color_R ) );
        }
        else
        {
            view.setAutonymText( context.getString( R.string.person_autonym ) );
            view.setAutonymTextColor( context.getResources()
                    .getColor( R.color.text_color_cccccc ) );
            // A verified user can click through only while the account status is 2 or 3 and the
            // certificate status is 1.
            view.bindAutonymClick( (mineInfo.getAccountStatus() == 2 || mineInfo.getAccountStatus() == 3) && mineInfo.getCertStatus() == 1 );
        }
    }
    
    /**
     * The loading indicator is hidden only in onApiSuccess here; onFailed also hides it and shows
     * the message.
     */
    private void fetchMineInfo()
    {
        view.showLoading();
        PlatformServiceLocator.instance.createService( MineInfoService.class )
                .fetchMineInfo( new MineInfoAction() )
                .observeOn( AndroidSchedulers.mainThread() )
                .as( autoDispose() )
                .subscribe( new ResponseSubscriber<MineInfo>( this )
                {
                    @Override
                    public void onApiSuccess(MineInfo mineInfo)
                    {
                        super.onApiSuccess( mineInfo );
                        if(isViewFinishing())
                        {
                            return;
                        }
                        view.hideLoading();
                        
                        SetInfoPresenter.this.mineInfo = mineInfo;
                        showUserInfo();
                    }
                } );
    }
    
    /**
     * Derives real-name status from the account status and certificate status. Status 1 is never
     * verified. Statuses -4 to -1, 2 and 3 defer to the certificate: verified only when certStatus
     * is 1. Any other status counts as verified. Example: accountStatus 2 with certStatus 0 gives
     * false, and accountStatus 0 gives true.
     */
    private boolean isAutonymed()
    {
        boolean autonymed = false;
        int accountStatus = mineInfo.getAccountStatus();
        switch(accountStatus)
        {
            case 1:
                autonymed = false;
                break;
            case -2:
            case -1:
            case -3:
            case -4:
            case 2:
            case 3:
                // 这些账户状态下以证件认证状态为准
                int certStatus = mineInfo.getCertStatus();
                switch(certStatus)
                {
                    case 1:
                        autonymed = true;
                        break;
                    default:
                        autonymed = false;
                        break;
                }
                
                break;
            default:
                autonymed = true;
                break;
        }
        return autonymed;
    }
    
    /**
     * Assumes the presenter's context is an Activity; every async callback in this class calls
     * this before it touches the view.
     */
    private boolean isViewFinishing()
    {
        Activity activity = (Activity) this.context;
        return activity.isDestroyed() || activity.isFinishing();
    }
    
    private void pickImageFromGallery()
    {
        // Shares request code 9329 with captureImage, so one result branch handles both the album
        // and the camera.
        Intent intent = new Intent( Intent.ACTION_PICK );
        intent.setDataAndType( MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*" );
        try
        {
            view.startActivityForResult( intent, 9329 );
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private void captureImage()
    {
        try
        {
            // The camera writes to a new uniquely named png in the external cache dir. The path is
            // kept in cameraImagePath and its URI in imageUri, so handlePickResult can find the
            // photo when the result Intent carries no data.
            String path = FileUtils2.getExternalCacheDirPath(context) + "cameraImg" + UUID.randomUUID().toString() + ".png";
            imageUri = fileToUri(context, new File(path));
            cameraImagePath = path;
            Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
            // Read and write grants let the camera app access the FileProvider content URI on
            // Android 7.0 and later.
            intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
            intent.addFlags( Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
            intent.putExtra( MediaStore.EXTRA_OUTPUT, imageUri );
            view.startActivityForResult( intent, 9329 );
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Compresses the cropped file at headImgPath into the cache dir, then uploads it.
     */
    private void compressHeadImage()
    {
        try
        {
            List<LocalMedia> selectList = new ArrayList<>();
            LocalMedia media = LocalMedia.parseLocalMedia(headImgPath, 0, PictureMimeType.ofImage());
            selectList.add(media);
            Luban.with( context ).loadMediaData( selectList )
                    .setTargetDir( FileUtils2.getExternalCacheDirPath(context) )
                    .setCompressListener( new OnCompressListener()
                    {
                        @Override
                        public void onStart()
                        {
                        
                        }
                    
                        // Upload always follows, even when compression fails. If the first
                        // compressed file can be Base64-encoded, that string is sent; otherwise
                        // the upload goes ahead with null.
                        @Override
                        public void onSuccess(List<LocalMedia> list)
                        {
                            if(isViewFinishing())
                            {
                                return;
                            }
                            if(StringUtils2.isListNotEmpty( list ))
                            {
                                try
                                {
                                    String imgUrl = LoginUtils.fileToBase64( list.get( 0 )
                                            .getCompressPath() );
                                    uploadHeadImage( headImgPath, imgUrl );
                                    // return stops the fallback upload below, so the image is sent
                                    // only once.
                                    return;
                                }
                                catch(Exception e)
                                {
                                }
                            }
                            uploadHeadImage( headImgPath, null );
                        
                        }
                    
                        @Override
                        public void onError(Throwable throwable)
                        {
                            uploadHeadImage( headImgPath, null );
                        }
                    } )
                    .launch();
        }catch (Exception e){
            ExposeEvent exposeEvent = new ExposeEvent("usr","usr_info","usr_head_image","usr_head_image", 1);
            HiUbtManager.getInstance().trackEvent(exposeEvent);
        }
        
    }
    
    //提交头像上传
    private void submitHeadPhoto()
    {
        // Reads headImgUrl, which uploadHeadImage sets just before calling this.
        SetHeadPhotoAction action = new SetHeadPhotoAction( headImgUrl );
        PlatformServiceLocator.instance.createService( SetInfoService.class )
                .setPhoto( action )
                .observeOn( AndroidSchedulers.mainThread() )
                .as( autoDispose() )
                .subscribe( new ResponseSubscriber<Object>( this )
                {
                    @Override
                    public void onApiSuccess(Object o)
                    {
                        super.onApiSuccess( o );
                        if(isViewFinishing())
                        {
                            return;
                        }
                        view.hideLoading();
                        view.showMessage( context.getString( R.string.update_person_head_image_success ) );
                        // Only here is the new avatar counted as saved, and loadAvatar then shows
                        // it from the server URL.
                        avatarUpdated = true;
                        loadAvatar( headImgUrl, sex );
                    }
                } );
    }
    
    /**
     * Loads data when the screen starts, preferring a MineInfo passed in the Intent under
     * "mineInfo" over a network fetch. The hitch audit and student config are requested in both
     * cases.
     */
    @Override
    public void start5()
    {
        //优先从Intent中获取mineInfo
        SetInfoActivity activity = (SetInfoActivity) context;
        mineInfo = (MineInfo) activity.getIntent()
                .getSerializableExtra( "mineInfo" );
        if(mineInfo == null)
        {
            fetchMineInfo();
        }
        else
        {
            showUserInfo();
        }
        
        loadDriverAudit();
        loadStudentConfig();
    }
    
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results other than RESULT_OK are ignored, so a cancelled pick, crop or nickname edit
        // changes nothing.
        if(resultCode == Activity.RESULT_OK)
        {
            switch(requestCode)
            {
                case 9329:
                    handlePickResult( requestCode, resultCode, data );
                    break;
                
                // This request code compresses and uploads headImgPath, the file startCrop named
                // as the crop output.
                case 6709:
                    view.showLoading( context.getString( R.string.update_person_head_image ) );
                    compressHeadImage();
                    break;
                // 102 is the request code editNickName passes to ChangeNickNameActivity; an empty
                // or missing "nickname" extra leaves the shown name unchanged.
                case 102:
                    if(data != null)
                    {
                        String nickName = data.getStringExtra( "nickname" );
                        if(!TextUtils.isEmpty( nickName ))
                        {
                            view.setNickName( nickName );
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Updates the cached profile from a student-cert broadcast; an empty message keeps the
     * previous failure reason.
     */
    @Override
    public void onCertStatusChanged(int certStatus, String certMsg)
    {
        mineInfo.setStudentCertStatus( certStatus );
        if(!TextUtils.isEmpty( certMsg ))
        {
            mineInfo.setStuCertFailedReason( certMsg );
        }
    }
    
    /**
     * Keeps the cached profile's mobile number in step with a mobile-change broadcast.
     */
    @Override
    public void onMobileChanged(String mobile)
    {
        mineInfo.setMobilePhone( mobile );
    }
    
    /**
     * Shows the album/camera chooser popup, tracks which option the user clicked, and records that
     * the popup was shown.
     */
    @Override
    public void changeHeadImage()
    {
        if(context != null)
        {
            new UserCameraPopup( context ).setTitle( "请选择" )
                    .setUserCameraPopClickListener( new UserCameraPopupListener()
                    {
                        @Override
                        public void onAlbumClick()
                        {
                            pickFromAlbum();
                            UserLoginUbt.INSTANCE.onLoginClickEvent( context, "platform", "my_information", "platform_Select_avatar_floating", null, null, null, "从手机相选择" );
                        }
                        
                        @Override
                        public void onCameraClick()
                        {
                            captureFromCamera();
                            UserLoginUbt.INSTANCE.onLoginClickEvent( context, "platform", "my_information", "platform_Select_avatar_floating", null, null, null, "拍照" );
                        }
                    } ).showPopupWindow();
            
            UserLoginUbt.INSTANCE.userModuleExpose( context, null, null, "platform", "my_information",
                    "platform_Select_avatar_floating", "platform_Select_avatar_floating", null, null );
        }
    }
    
    /**
     * Works out the file path of the picked or captured image, then starts cropping it. The Intent
     * data URI wins when present; otherwise the camera URI in imageUri is used. If a URI cannot be
     * turned into a path, cameraImagePath is used instead. With neither URI, nothing happens.
     */
    public void handlePickResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == 9329)
        {
            if(resultCode != Activity.RESULT_OK)
            {
                return;
            }
            String imageUrl = null;
            if(data != null && data.getData() != null)
            {
                imageUrl = UriPathUtils.getPath(context, data.getData());
                if(TextUtils.isEmpty(imageUrl)){
                    imageUrl = cameraImagePath;
                }
            }
            else if(imageUri != null)
            {
                imageUrl = UriPathUtils.getPath(context, imageUri);
                if(TextUtils.isEmpty(imageUrl)){
                    imageUrl = cameraImagePath;
                }
            }
            else
            {
                return;
            }
            startCrop( imageUrl );
        }
    }
    
    /**
     * Tracks the click, then opens the nickname editor with request code 102, which
     * handleActivityResult handles.
     */
    @Override
    public void editNickName()
    {
        ClickButtonEvent buttonEvent = new ClickButtonEvent("platform", "my_information", "name");
        HiUbtManager.getInstance().trackEvent(buttonEvent);
        ChangeNickNameActivity.start( context, 102 );
    }
    
    /**
     * Acts only for account status 1, 2 or 3, or when the certificate status is 0. Status 2 opens
     * the result page in its checking state. Status 3 first fetches the failure cause. Any other
     * qualifying case starts the verification flow.
     */
    @Override
    public void onAutonymClick()
    {
        if(isViewFinishing())
            return;
        
        if(mineInfo == null)
        {
            return;
        }
        int accountStatus = mineInfo.getAccountStatus();
        
        int certStatus = mineInfo.getCertStatus();
        
        if(accountStatus == 1 || accountStatus == 2 ||
                accountStatus == 3
                || certStatus == 0)
        {
            if(accountStatus == 2)
            {
                AutonymResultActivity.start( context, 2,
                        certStatus, false, true, context.getString( R.string.autonym_result_checking ),
                        context.getString( R.string.autonym_going_result ) );
            }
            else if(accountStatus == 3)
            {
                PlatformServiceLocator.instance.createService( SetInfoService.class )
                        .checkAutonymResultRequest( new AutonymResultAction() )
                        .subscribeOn( Schedulers.io() )
                        .observeOn( AndroidSchedulers.mainThread() )
                        .as( autoDispose() )
                        .subscribe( new ResponseSubscriber<AutonymResult>( this )
                        {
                            @Override
                            public void onApiSuccess(AutonymResult autonymResult)
                            {
                                super.onApiSuccess( autonymResult );
                                if(isViewFinishing())
                                {
                                    return;
                                }
                                String cause;
                                // A null cause becomes an empty string, so the formatted
                                // failure-reason text never contains "null".
                                if(autonymResult.getCause() != null)
                                {
                                    cause = autonymResult.getCause();
                                }
                                else
                                {
                                    cause = "";
                                }
                                AutonymResultActivity.start( context, 3,
                                        certStatus, false, true, context.getString(
                                                R.string.autonym_result_fail ),
                                        getString( R.string.autonym_result_fail_reason, cause ) );
                            }
                        } );
            }
            else
            {
                // A successful verification (code 0 with certificate status 1) switches the entry
                // to verified and disables further clicks without refetching the profile.
                remoteService.startAutonym( context, "", null, new Function2<Integer, AutonymInfo, Unit>()
                {
                    @Override
                    public Unit invoke(Integer code, AutonymInfo authenInfo)
                    {
                        if(isViewFinishing())
                        {
                            return null;
                        }
                        // code is a boxed Integer and is unboxed here for the comparison.
                        if(code == 0 && authenInfo.getCertStatus() == 1)
                        {
                            view.bindAutonymClick( false );
                            view.setAutonymText( context.getString( R.string.person_autonym ) );
                            view.setAutonymTextColor( context.getResources()
                                    .getColor( R.color.text_color_cccccc ) );
                        }
                        return null;
                    }
                } );
            }
        }
        
    }
    
    /**
     * Returns RESULT_OK either way; the caller gets the new headImgUrl only when avatarUpdated is
     * true, together with isUpdate.
     */
    @Override
    public void exit()
    {
        Intent result = new Intent();
        if(avatarUpdated)
        {
            result.putExtra( "isUpdate", true );
            result.putExtra( "headImgUrl", headImgUrl );
        }
        else
        {
            result.putExtra( "isUpdate", false );
        }
        view.setResult( Activity.RESULT_OK, result );
        view.finish();
    }
    
    /**
     * Does nothing until loadDriverAudit has stored a successful audit; that audit object is
     * passed on to the driver registration page.
     */
    @Override
    public void onHitchClick()
    {
        
        if(driverAudit == null)
        {
            return;
        }
        ClickButtonEvent buttonEvent = new ClickButtonEvent("platform", "my_information", "driver_register");
        HiUbtManager.getInstance().trackEvent(buttonEvent);
        HitchServiceLoader.getHitchBusinessService()
                .getNavigationService()
                .openDriverRegister( context, driverAudit );
    }
    
    /**
     * The click is tracked once a config exists, even if it has no URL and nothing opens.
     */
    @Override
    public void onStudentClick()
    {
        if(studentConfig == null)
        {
            return;
        }
        ClickButtonEvent buttonEvent = new ClickButtonEvent("platform", "my_information", "student_register");
        HiUbtManager.getInstance().trackEvent(buttonEvent);
        String url = studentConfig.getUrl();
        if(TextUtils.isEmpty( url ))
        {
            return;
        }
        IntentNavigator.with( context ).setUrl( url ).start();
        
    }
    
    @Override
    public void onDrivingLicenseClick()
    {
        String action = "demoapp://demo.example/bike_driving_license_home";
        IntentNavigator.with( context ).setUrl( action ).start();
    }
    
    public void captureFromCamera()
    {
        captureImage();
    }
    
    public void pickFromAlbum()
    {
        pickImageFromGallery();
    }
    
    /**
     * Unregisters both receivers and clears the profile and view. Later callbacks that reach
     * onFailed are stopped by its view null check.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(mobileChangeReceiver != null)
        {
            LocalBroadcastManager.getInstance( context ).unregisterReceiver( mobileChangeReceiver );
            mobileChangeReceiver = null;
            
        }
        if(studentCertReceiver != null)
        {
            LocalBroadcastManager.getInstance( context ).unregisterReceiver( studentCertReceiver );
            studentCertReceiver = null;
            
        }
        mineInfo = null;
        view = null;
    }
    
    @Override
    public void onFailed(int code, String msg)
    {
        if(view == null)
        {
            return;
        }
        view.hideLoading();
        view.showMessage( msg );
    }
    
    @Override
    public void onLowMemory()
    {
        // Asks Glide to release its in-memory caches as well.
        super.onLowMemory();
        Glide.with( context ).onLowMemory();
    }
    
    /**
     * The first resume skips fetchMineInfo and leaves the initial load to start5. Every later
     * resume refetches the profile, so changes made on other screens appear, and rechecks the
     * security password.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(firstResume)
        {
            firstResume = false;
        }
        else
        {
            fetchMineInfo();
        }
        checkSecurityPassword();
    }
}
