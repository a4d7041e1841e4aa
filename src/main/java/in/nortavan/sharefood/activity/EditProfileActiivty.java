/*
 * Lets the user edit their profile: name, home and office address, a write-up and a safety
 * certificate image. On start it shows the profile cached in shared preferences, then fetches a
 * fresh copy, which comes back through onResultListener(Object) to be cached and shown. Map picks
 * return through onActivityResult, store coordinates, then start a reverse-geocode whose Address
 * result fills whichever field the shared type field names. Saving runs setAndValidate. If a
 * certificate file is pending in objectList, it is uploaded first. The returned file id goes into
 * the profile, then the update request (code 1014) is sent, and only a response code of 2000
 * re-caches the profile.
 */
package in.nortavan.sharefood.activity;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.asynctasks.EditProfileAsynctask;
import in.nortavan.sharefood.asynctasks.GetAddressAsyncTask;
import in.nortavan.sharefood.asynctasks.GetProfileASyncTask;
import in.nortavan.sharefood.asynctasks.UploadFileAsyncTask;
import in.nortavan.sharefood.bean.Address;
import in.nortavan.sharefood.bean.AddressComponents;
import in.nortavan.sharefood.bean.AddressResult;
import in.nortavan.sharefood.bean.Profile;
import in.nortavan.sharefood.image.AnimateFirstDisplayListener;
import in.nortavan.sharefood.image.NortavanImage;
import in.nortavan.sharefood.image.NortavanImageListener;
import in.nortavan.sharefood.interfaces.OnEventListener;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.CommonResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditProfileActiivty extends BaseActivity implements View.OnClickListener,
		ResultCallBack, OnEventListener,NortavanImageListener {

	/**
	 * The address fields are also click targets that open the map picker rather than being typed
	 * into.
	 */
	private EditText nameEdiText,homeAddressET,officeAddressET,descriptionET;
	private ImageView safetyCertificateImageView, undoProfileImageView,saveProfileImageView;
	private boolean isFromSubCategory;
	/**
	 * Paths handed out when a gallery or camera capture starts, kept so onActivityResult can pass
	 * them back to NortavanImage.
	 */
	private String galleryImagePath, cameraImagePath;
	/**
	 * Pending upload items; a non-empty list makes a save upload first and send the profile update
	 * only after the file ids arrive.
	 */
	private List<Object> objectList;
	/**
	 * Set to 1012 or 1013 just before a reverse-geocode starts, and read when the Address result
	 * arrives to choose the home or office field.
	 */
	private int type;
	private DownloadManager downloadManager=null;
	/**
	 * Id of the last enqueued download, matched by the broadcast receiver when a download
	 * completes.
	 */
	private Long downloadId;
	private Profile profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile_actiivty);
		objectList = new ArrayList<Object>();
		setFooter(true);
		highLightFooter();
		nameEdiText = (EditText) findViewById(R.id.nameEdiText);
		homeAddressET = (EditText) findViewById(R.id.homeAddressET);
		officeAddressET = (EditText) findViewById(R.id.officeAddressET);
		descriptionET = (EditText) findViewById(R.id.descriptionET);
		safetyCertificateImageView = (ImageView) findViewById(R.id.safetyCertificateImageView);
		undoProfileImageView = (ImageView) findViewById(R.id.undoProfileImageView);
		saveProfileImageView = (ImageView) findViewById(R.id.saveProfileImageView);
		saveProfileImageView.setOnClickListener(this);
		undoProfileImageView.setOnClickListener(this);		
		safetyCertificateImageView.setOnClickListener(this);	
		homeAddressET.setOnClickListener(this);
		officeAddressET.setOnClickListener(this);
		isFromSubCategory = getIntent().getBooleanExtra(
				"IS_FROM_SUB_CATEGORY", false);
		// Cached copy shown until the server copy arrives; the click and save handlers all
		// dereference this, so they rely on a profile being cached or fetched.
		profile = (Profile) NortavanUtils.getInstance().getObjectFromSharedPreference(this,
				"PROFILE", Profile.class);
		// Without network no fetch starts and the form stays empty, because setProfile is only
		// called from the result callback.
		if (Utils.isNetworkAvailable(this)) {
			GetProfileASyncTask getProfileASyncTask = new GetProfileASyncTask(
					this, this, true);
			getProfileASyncTask.execute();
		}
	}

	/**
	 * Null or empty fields become "", so old text in a field is always replaced. The certificate
	 * image is shown only when the status equals Constants.CERTIFIED and an id is present.
	 */
	private void setProfile(Profile profile) {
		nameEdiText.setText(!TextUtils.isEmpty(profile.getName()) ? profile.getName() : "" );
		homeAddressET.setText(!TextUtils.isEmpty(profile.getHomeAddress()) ? profile.getHomeAddress() : "" );
		officeAddressET.setText(!TextUtils.isEmpty(profile.getOfficeAddress()) ? profile.getOfficeAddress() : "" );
		descriptionET.setText(!TextUtils.isEmpty(profile.getProfileWriteUp()) ? profile.getProfileWriteUp() : "" );
		if(profile.getSafetyCertificateStatus()!=null){
			if(profile.getSafetyCertificateStatus().equals(Constants.CERTIFIED) && profile.getCertificateId()!=null){				
				setImage(profile.getCertificateId());
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.homeAddressET:
				// The request code is passed through to the map activity's result so
				// onActivityResult can tell a home pick from an office pick.
				startMapsActivity(1012);
				break;
				case R.id.officeAddressET:
					startMapsActivity(1013);
					break;
			case R.id.safetyCertificateImageView:
				// No certificate yet: offer to upload one; otherwise show it if certified
				if(profile.getSafetyCertificateStatus() == null || profile.getSafetyCertificateStatus().intValue() == 0){
					MyDialog.editProfileCoverPhotoDialog(this, this, "Safety Certificate",getResources().getString(R.string.upload_safety_cerficate));
				}else if(profile.getCertificateId()!=null && profile.getSafetyCertificateStatus()!=null){
					if(profile.getSafetyCertificateStatus().equals(Constants.CERTIFIED)){
						Intent intent = new Intent(this, ImageViewActivity.class);
						// ImageViewActivity takes a list of ids plus a start index, so the single
						// certificate id is wrapped in a one-element list at position 0.
						List<Long> longList = new ArrayList<Long>();
						longList.add(profile.getCertificateId());
						intent.putExtra("DATA", (Serializable) longList);
						intent.putExtra("POSITION", 0);
						startActivity(intent);
					}
				}
				break;
			case R.id.deleteImageView:
				setImage(null);
				break;
			case R.id.undoProfileImageView:
				finish();
				break;
			case R.id.saveProfileImageView:
				setAndValidate();
				break;
			default:
				break;
		}
	}

	/**
	 * Looks for the file under the app-named folder in external storage, named by its id, and
	 * opens it if present. Otherwise it starts a download, and the receiver calls this method
	 * again once the download succeeds.
	 */
	private void checkForFile(Long fileId) {
		String rootDir = Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.app_name);
		String filePath = rootDir+"/"+fileId;
		File file = new File(filePath);
		if (file.exists()) {
			openPdf(file);
		} else {
			file_download(fileId);
		}
	}


	private void openPdf(File file) {

		Intent target = new Intent(Intent.ACTION_VIEW);
		target.setData(Uri.fromFile(file));
		target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

		// A chooser lets the user pick a viewer; if no activity can handle the intent, the
		// exception is caught and logged so the screen does not crash.
		Intent intent = Intent.createChooser(target, "Open File");
		try {
			startActivityForResult(intent,200);
		} catch (ActivityNotFoundException e) {
			Log.d("","");
			e.printStackTrace();
		}
	}

	/**
	 * Queues the file with the system DownloadManager, over Wi-Fi or mobile data but not while
	 * roaming. It saves to the public external folder named after the app, using the file id as
	 * the file name, which is the path checkForFile later looks for.
	 */
	public void file_download(Long fileId){
		String url = "http://203.0.113.10/sharefood/api/media/file/"+fileId;
		String rootDir = Environment.getExternalStorageDirectory()+File.separator+getResources().getString(R.string.app_name);
		String fileName = fileId.toString();
		File rootFile = new File(rootDir);
		if (!rootFile.exists()) {
			// The folder is created up front so the path checked by checkForFile exists.
			rootFile.mkdirs();
		}
		downloadManager=(DownloadManager)getSystemService(DOWNLOAD_SERVICE);

		Uri downloadUri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(
				downloadUri);

		request.setAllowedNetworkTypes(
				DownloadManager.Request.NETWORK_WIFI
						| DownloadManager.Request.NETWORK_MOBILE)
				.setAllowedOverRoaming(false).setTitle(getResources().getString(R.string.app_name))
				.setDescription("")
				.setDestinationInExternalPublicDir(getResources().getString(R.string.app_name), fileName);
		// Keeping the returned id lets the receiver query this download's status later.
		downloadId = downloadManager.enqueue(request);
	}

	private void startMapsActivity(int type){
		// The map picker is only launched while location services are on; otherwise the tap does
		// nothing here.
		if(NortavanUtils.getInstance().isLocationServiceOn(this)){
			Intent intent = new Intent(this,MapActivity.class);
			intent.putExtra("IS_FROM_EDIT",true);
			startActivityForResult(intent,type);
		}
	}
	/**
	 * Name and home address are required and are checked in that order, so only the first missing
	 * one is reported. The description is copied only when non-empty, so clearing the field keeps
	 * the previous write-up on the profile.
	 */
	private void setAndValidate(){
		if(TextUtils.isEmpty(nameEdiText.getText().toString())) {
			MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your name");
		}else if(TextUtils.isEmpty(homeAddressET.getText().toString())) {
			MyDialog.validateTextAvailabilityDialog(this, this, "Please fill in your home address");
		}else {
			profile.setName(nameEdiText.getText().toString());
			if(!TextUtils.isEmpty(descriptionET.getText().toString()))
			profile.setProfileWriteUp(descriptionET.getText().toString());
			if(objectList == null || objectList.isEmpty()){
				makeProfileUpdateRequest(profile);
			}else {
				UploadFileAsyncTask uploadFileAsyncTask =
						new UploadFileAsyncTask(this,this,objectList,true);
				// The upload only starts with network available; on success its file id list
				// arrives in onResultListener(Object, int).
				if(Utils.isNetworkAvailable(this)){
					uploadFileAsyncTask.execute();
				}

			}
		}
	}

	private void makeProfileUpdateRequest(Profile profile){
		// Without network no request is sent and nothing is reported.
		if(Utils.isNetworkAvailable(this)){
			EditProfileAsynctask editProfileAsynctask =
					new EditProfileAsynctask(this,this,profile,1014);
			editProfileAsynctask.execute();
		}

	}

	@Override
	public void onResultListener(Object object) {
		// Profile results come from the fetch started in onCreate; they replace the field, refresh
		// the cache and refill the form.
		if(object instanceof Profile){
			profile = (Profile) object;
			NortavanUtils.getInstance().saveObjectToSharedPreference(this, "PROFILE", profile);
			setProfile(profile);
		}else if(object instanceof Address){
			Address address = (Address) object;
			List<AddressResult> addressResults  = address.getAddressResults();
			if(addressResults!=null && !addressResults.isEmpty()){
				// Only the first geocoding result is used.
				AddressResult addressResult = addressResults.get(0);
				if(type == 1012){
					homeAddressET.setText(addressResult.getFormatted_address()!= null ? addressResult.getFormatted_address() : "" );
					profile.setHomeAddress(addressResult.getFormatted_address());
					List<AddressComponents> addressComponentsList = addressResult.getAddressComponentsList();
					if(addressComponentsList!=null && !addressComponentsList.isEmpty()){
						// The postal code is taken from the last address component's long_name; a
						// null value leaves the earlier postal code in place.
						String postalCode = addressComponentsList.get(addressComponentsList.size()-1).getLong_name();
						if(postalCode!=null){
							profile.setPostalCode(postalCode);
						}
					}
				}
				if(type == 1013){
					officeAddressET.setText(addressResult.getFormatted_address()!= null ? addressResult.getFormatted_address() : "" );
					profile.setOfficeAddress(addressResult.getFormatted_address());
				}
			}
		}
	}

	@Override
	public void onResultListener(Object object, int requestType) {
		// Request code 1014 identifies the update sent by makeProfileUpdateRequest; any other
		// response code leaves the cache unchanged and shows nothing.
		if(object instanceof CommonResponse && requestType == 1014){
			CommonResponse commonResponse = (CommonResponse) object;
			if(commonResponse.getCode() == 2000){
				NortavanUtils.getInstance().saveObjectToSharedPreference(this, "PROFILE", profile);
					MyDialog.updateProfileDialog(this, this);
			}
		}else if(object instanceof List){
			// A list result comes from the upload task; its first id becomes the certificate id,
			// and then the profile update is sent.
			List<Long> fileIds = (List<Long>) object;
			if(fileIds!=null && fileIds.size()>0){
				profile.setCertificateId(fileIds.get(0));
				makeProfileUpdateRequest(profile);
			}

		}else if(object instanceof String && requestType == 1027){
			profile.setPostalCode((String) object);
		}
	}

	@Override
	public void onErrorListener(Object object) {
		// Null errors are ignored; anything else is shown as a toast using its toString().
		if(object!=null)
			MyDialog.makeToast(this,object.toString());
	}

	@Override
	public void onEventListener(int type) {
		// The ids are those of the dialog's rows. Gallery and camera each store the path handed
		// out so onActivityResult can forward it; the OK row returns RESULT_OK to the caller and
		// closes the screen.
		if (type == R.id.galleryLL) {
			galleryImagePath = NortavanImage.getInstance()
					.captureImageFromSdCard(this);

		} else if (type == R.id.cameraLL) {
			cameraImagePath = NortavanImage.getInstance()
					.captureImageFromCamera(this);
		} else if (type == R.id.okLL) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onEventListener(int type, Object object) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == NortavanImage.SELECT_FILE) {
				// NortavanImage reports the saved image back through onEvent(int, Object), which
				// queues it for upload.
				NortavanImage.getInstance().saveOnActivityResult(this, this,
						galleryImagePath, NortavanImage.SELECT_FILE, data);
			} else if (requestCode == NortavanImage.TAKE_PICTURE) {
				NortavanImage.getInstance().saveOnActivityResult(this, this,
						cameraImagePath, NortavanImage.TAKE_PICTURE, data);
			}
			else if(requestCode == 1012){
				setHomeOrOfficeAddress(1012, data);
			}else if(requestCode == 1013){
				setHomeOrOfficeAddress(1013, data);
			}else if(requestCode == NortavanImage.SELECT_DOC){
				// Cleared first so a previous pick is not uploaded with this one.
				objectList.clear();
				Uri selectedImageUri = data.getData();
				String mediaPath = selectedImageUri.getPath();
				// When the Uri has no direct path, the path is resolved through
				// NortavanUtils.getPath; if that fails, an error toast is shown and nothing is
				// queued.
				if (TextUtils.isEmpty(mediaPath)) {
					mediaPath = NortavanUtils.getInstance()
							.getPath(this,selectedImageUri);
					if(mediaPath!=null){
						objectList.add(mediaPath);
						setImage(mediaPath);
					}else {
						onErrorListener("File is not available.");
						return;
					}
				}
				objectList.add(mediaPath);
				setImage(mediaPath);

			}
		}
	}


	/**
	 * One listener instance is shared by every image display call.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private void setImage(Object path) {
		// Null or blank values are ignored. Otherwise the value, which may be a certificate id or
		// a picked file path, goes to getImageFullPath with the media base URL, and the result is
		// displayed with a placeholder.
		if (path != null && !TextUtils.isEmpty(path.toString())) {
			String pathString = NortavanUtils.getInstance().getImageFullPath(path,
					"http://203.0.113.10/sharefood/api/media/file/");
			ImageLoader.getInstance().displayImage(pathString,
					safetyCertificateImageView,
					NortavanImage.getInstance().getDisplayImageOption(this,
							R.drawable.placeholder_item, "", ""),
					animateFirstListener);
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
				intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				DownloadManager.Query query = new DownloadManager.Query();
				// The status is looked up by the stored downloadId. A successful download calls
				// checkForFile again, which now finds the file and opens it.
				query.setFilterById(downloadId);
				Cursor c = downloadManager.query(query);
				if (c.moveToFirst()) {
					int columnIndex = c
							.getColumnIndex(DownloadManager.COLUMN_STATUS);
					if (DownloadManager.STATUS_SUCCESSFUL == c
							.getInt(columnIndex)) {

						checkForFile(profile.getCertificateId());


					}
				}
			}
		}
	};

	/**
	 * Both coordinates default to 0.0 and both must be non-zero, so, for example, latitude 0.0
	 * with longitude 77.5 is rejected with a toast. Coordinates are stored on the profile and in
	 * shared preferences under home or office keys. The type is recorded before the
	 * reverse-geocode starts so its result fills the right field.
	 */
	private void setHomeOrOfficeAddress(int type,Intent data){
		Double lat = data.getDoubleExtra("LATITUDE",0.0);
		Double lng = data.getDoubleExtra("LONGITUDE",0.0);
		if(lat !=0.0 && lng !=0.0){
			this.type = type;
			String postalCode = data.getStringExtra("POSTAL_CODE");
			String addressString = (String) data.getSerializableExtra("DATA");
			if(type == 1012){
				profile.setHomeLat(lat);
				profile.setHomeLng(lng);
				NortavanUtils.getInstance().saveToSharedPreference(this, "HOME_LATITUDE", lat);
				NortavanUtils.getInstance().saveToSharedPreference(this, "HOME_LONGITUDE", lng);
				if(NortavanUtils.getInstance().isNetworkAvailable(this)){
					GetAddressAsyncTask getAddressAsyncTask = new GetAddressAsyncTask(this,this,lat,lng);
					getAddressAsyncTask.execute();
				}
			}else if(type == 1013){
				profile.setOfficeLat(lat);
				profile.setOfficeLng(lng);
				NortavanUtils.getInstance().saveToSharedPreference(this, "OFFICE_LATITUDE", lat);
				NortavanUtils.getInstance().saveToSharedPreference(this, "OFFICE_LONGITUDE", lng);
				if(NortavanUtils.getInstance().isNetworkAvailable(this)) {
					GetAddressAsyncTask getAddressAsyncTask = new GetAddressAsyncTask(this, this, lat, lng);
					getAddressAsyncTask.execute();
				}
			}
		}else {
			MyDialog.makeToast(this,"Please select valid location.");
		}
	}


	@Override
	public void onEvent(int requestType) {

	}

	@Override
	public void onEvent(int requestType, Object object) {
		// Each new pick replaces the list, so only the latest image is uploaded. A gallery result
		// is queued as a string; a camera result is queued as the returned object itself.
		if (requestType == NortavanImage.SELECT_FILE && object != null) {
			objectList = new ArrayList<Object>();
			objectList.add(object.toString());
			setImage(object);
		} else if (requestType == NortavanImage.TAKE_PICTURE
				&& object != null) {
			objectList = new ArrayList<Object>();
			objectList.add(object);
			setImage(object.toString());

		}
	}

}
