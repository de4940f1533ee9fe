/*
 * Holds app-wide constants: media folder names and file extensions, request codes, media types,
 * status strings, intent extra keys, dropdown arrays for gender, country and city, and helpers
 * that build server URLs. Every URL is a base string plus a script path and query parameters; only
 * some parameters go through Uri.encode. The base is read from a system property, with a default,
 * when the class initialises, and the final URL fields below fix their values at that moment. A
 * mutable static marker list is also kept here.
 */
package com.dalvonor.standalone.constant;

import android.net.Uri;

import com.dalvonor.standalone.database.LabourModel;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

public class Constant {
	// Folder Name of Video/Media
	public static final String MEDIA_DIRECTORY="FM Media";
	public static final String TEMP_DIRECTORY="Temp";
	
	// Extension of Stored Media
	public static final String IMAGE_EXTENSION=".JPEG";
	public static final String VIDEO_EXTENSION=".MP4";

	// Activity Code
	public static final int MAIN_ACTIVITY=1;
	public static final int REGISTRATION_ACTIVITY=2;
	public static final int ADD_LABOUR_ACTIVITY=3;
	public static final int VIEW_LABOUR_ACTIVITY=4;
	public static final int ADD_FRIEND_ACTIVITY=5;
	public static final int PHOTO_CAMERA_ACTIVITY=6;
	public static final int VIDEO_CAMERA_ACTIVITY=7;
	public static final int PHOTO_GALLERY_ACTIVITY=8;
	public static final int VIDEO_GALLERY_ACTIVITY=9;
	public static final int LONGIN_ACTIVITY=10;
	public static final int CODE_VERIFICATION_ACTIVITY=11;
	public static final int USER_PROFILE_ACTIVITY=12;
	public static final int WORKER_PROFILE_ACTIVITY=13;
	public static final int MAP_ACTIVITY=14;
	public static final int FAVORITE_ACTIVITY=15;
	public static final int SEARCH_ACTIVITY=16;
	public static final int ADDITIONAL_INFO_ACTIVITY=17;
	public static final int HOME_ACTIVITY=18;
	public static final int HISTORY_ACTIVITY=19;
	public static final int REGISTER_AS_LABOUR_ACTIVITY=20;
	
	// Quick Action Menu
	public static final int CAMERA_QUICK_ACTION=1;
	public static final int GALLERY_QUICK_ACTION=2;
	
	// Media Type
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	
	// URL::START
		private static String URL_BASE = System.getProperty("labour.api.url", "http://labour-api.example/API/");
		private static String URL_USER = "android/registrar_synch.php";
		private static String URL_LABOUR = "android/labour_synch.php";
		private static String URL_MEDIA = "android/android_upload_video.php";	
		private static String URL_FRIEND = "android/friend_sync.php";	
		private static String URL_MAP  = "getworkerformap.php";
		private static String URL_ADD_USR  = "adddata2.php";
		/**
		 * Each final is computed once, for example URL_UPLOAD_USER_DATA is the base followed by
		 * android/registrar_synch.php.
		 */
		public final static String URL_UPLOAD_ADD_USER_DATA = URL_BASE + URL_ADD_USR;
		public final static String URL_UPLOAD_USER_DATA = URL_BASE + URL_USER;
		public final static String URL_UPLOAD_LABOUR_DATA = URL_BASE + URL_LABOUR;
		public final static String URL_UPLOAD_MEDIA_DATA= URL_BASE + URL_MEDIA;
		public final static String URL_UPLOAD_FRIEND_DATA= URL_BASE + URL_FRIEND;
		public final static String URL_LOAD_WORKER_FOR_MAP= URL_BASE + URL_MAP;
		public static String GET_URL_ADD_FB_DATA(String userID,String name,String photoURL){
			// The name and photo URL are passed through Uri.encode, so spaces and ampersands
			// cannot split the query; the user id is appended as given.
			String url=URL_BASE+"addfbdata.php?userid="+userID+"&name="+Uri.encode(name)+"&photo="+Uri.encode(photoURL);
			return url;
		}
		
		public static String GET_URL_NEAREST_CITY(String userID,String city,double latitude,double longnitude){
			// The doubles use Java's default string form, so 31.5 becomes "31.5"; the user id and
			// city are appended as given.
			String url=URL_BASE+"getnearest.php?userid="+userID+"&lat="+latitude+"&lng="+longnitude+"&city="+city;
			return url;
		}
		/**
		 * This overload takes coordinates that are already strings and has no city parameter.
		 */
		public static String GET_URL_NEAREST(String userID,String latitude,String longnitude){
			String url=URL_BASE+"getnearest.php?userid="+userID+"&lat="+latitude+"&lng="+longnitude;
			return url;
		}
		/**
		 * Get URL to send a verification for the user
		 * @param phone
		 * @param cnic
		 * @return URL String
		 */
		public static String GET_URL_VARIFY_USER(String phone,String cnic){
			String url=URL_BASE+"test/sendverification.php?phoneno="+phone+"&cnic="+cnic;
			return url;
		}
		public static String GET_URL_VARIFY_CODE(String phone,String code){
			String url=URL_BASE+"test/verifyuser.php?phoneno="+phone+"&verification_code="+code;
			return url;
		}
		/**
		 * The int id is appended in decimal, so 42 gives "workerid=42".
		 */
		public static String GET_URL_LABOUR_DATA(int labourID){
			String url=URL_BASE+"getworker.php?workerid="+labourID;
			return url;
		}
		public static String GET_URL_USER_DATA(String userID){
			String url=URL_BASE+"test/getuser.php?userid="+userID;
			return url;
		}
		public static String GET_URL_LABOUR_RATING(String rating,String date,String userID,String labourID){
			// The parameters arrive as rating, date, user and worker, but the query lists userid,
			// workerid, rating, then datetime.
			String url=URL_BASE+"laborRating.php?userid="+userID+"&workerid="+labourID+"&rating="+rating+"&datetime="+date;
			return url;
		}
		public static String GET_URL_GET_FAVORITE(String userID){
			String url=URL_BASE+"getfavourite.php?userid="+userID;
			return url;
		}
		public static String GET_URL_ADD_TO_FAVORITE(String userID,String labourID){
			String url=URL_BASE+"addfavourite.php?userid="+userID+"&workerid="+labourID;
			return url;
		}
		public static String GET_URL_REMOVE_FAVORITE(String userID,String labourID){
			String url=URL_BASE+"removefavourite.php?userid="+userID+"&workerid="+labourID;
			return url;
		}
		public static String GET_URL_ADD_REPORT(String userID,String labourID){
			String url=URL_BASE+"Addreported.php?userid="+userID+"&workerid="+labourID;
			return url;
		}
		public static String GET_URL_ADD_COMMENT(String userID,String labourID,String comments,String date){
			// Only the comment text goes through Uri.encode; the ids and date are appended as
			// given.
			String url=URL_BASE+"addcomment.php?userid="+userID+"&workerid="+labourID+"&comment="+Uri.encode(comments)+"&datetime="+date;
			return url;
		}
		public static String GET_URL_SEARCH_SPECIALITY(String userID,String speciality,double latitude,double langnitude){
			String url=URL_BASE+"test/getSpeciality.php?+userid="+userID+"&lat="+latitude+"&lng="+langnitude+"&majorjob="+Uri.encode(speciality);
			return url;
		}
		public static String GET_URL_SEARCH_ALL(String userID,double latitude,double langnitude){
			String url=URL_BASE+"test/getallworkers.php?+userid="+userID+"&lat="+latitude+"&lng="+langnitude;
			return url;
		}
		public static String GET_URL_SEARCH_ALL_PREF(String userID){
			// The coordinates are the fixed value 0.0, which gives "lat=0.0&lng=0.0".
			String url=URL_BASE+"test/getallworkers.php?+userid="+userID+"&lat="+0.0+"&lng="+0.0;
			return url;
		}
		public static String GET_URL_SEARCH_PHONE(String phoneNo){
			String url=URL_BASE+"getworkerbymobile.php?phoneno="+phoneNo;
			return url;
		}
		public static String GET_URL_HIRE_LABOUR(String userID,String labourID,String date){
			String url=URL_BASE+"addtohire.php?userid="+userID+"&workerid="+labourID+"&datetime="+date;
			return url;
		}
		public static String GET_URL_HISTORY(String userID){
			String url=URL_BASE+"gethired.php?userid="+userID;
			return url;
		}
		public static String GET_URL_REGISTER_AS_LABOUR(LabourModel labour){
			// The userid parameter is filled from the labour model's id. Every other value goes
			// through Uri.encode, so a speciality like "Car Repair" becomes "Car%20Repair".
			String url=URL_BASE+"test/regaslabor.php?userid="+labour.getLabourID()+// User id
					"&speciality="+Uri.encode(labour.getLabourSpeciality())+// Labour Speciality
					"&majorJobs="+Uri.encode(labour.getLabourMajorJobs())+ // majorJobs
					"&prefferedAreas="+Uri.encode(labour.getLabourFavoriteArea())+ // PrefferedAreas
					"&phoneno="+Uri.encode(labour.getLabourPhoneNo())+// phoneno
					"&education="+Uri.encode(labour.getLabourEducationInYears())+// education	
					"&resource="+Uri.encode(labour.getLabourResource());// Signup Resource
			return url;
		}
		/**
		 * Set Preferences by Choose Country/City or Location
		 * @param userID
		 * @param country
		 * @param city
		 * @param isCurrentLocation
		 * @return URL Link
		 */
		public static String GET_URL_SET_PREFERENCES(String userID,String country,String city,boolean isCurrentLocation){	
			// Both branches replace every space in the finished URL, including the base. For
			// example, country "Sri Lanka" with city "Colombo" gives
			// "choosed=Country=Sri%20Lanka,City=Colombo&userid=" followed by the id.
			String url=null;
			if(isCurrentLocation){
				url=URL_BASE+"setuserpreferencelkup.php?choosed=Search by Current Location&userid="+userID;
				url=url.replace(" ", "%20");
			}else{
				url=URL_BASE+"setuserpreferencelkup.php?choosed=Country="+country+",City="+city+"&userid="+userID;
				url=url.replace(" ", "%20");
			}
			return url;
		}
		// URL::END		
		
		// USER Status::START
		public static final String REGISTERAR_EXIST="Registrar Exist";
		public static final String REGISTERAR_UNREGISTER="Registrar Unregister";
		public static final String REGISTERAR_REGISTERED="Registrar Registered";
		// USER Status::END
		
		// FRIEND Status::START
		public static final String FRIEND_EXIST_UNREGISTER="Friend Already Exist in Unregistered";
		public static final String FRIEND_EXIST_FRIENDS="Friend Already Exist in Friends";
		public static final String FRIEND_ADDED_UNREGISTER="Friend Added into Unregistered";
		public static final String FRIEND_ADDED_FRIENDS="Friend Added into Friends";
		// FRIEND Status::END
		
		// LABOUR Status::START
		public static final String STATUS_EDITED="Edited";
		public static final String STATUS_ADDED="Added";
		public static final String STATUS_SYNCED="Sync";
		// LABOUR Status::END
		
		// Intent Extras::START
		public static final String EXTRAS_USER_NAME="com.fori.mazdoori.constant.EXTRAS_USER_NAME";
		public static final String EXTRAS_USER_CNIC="com.fori.mazdoori.constant.EXTRAS_USER_CNIC";
		public static final String EXTRAS_USER_PHONE="com.fori.mazdoori.constant.EXTRAS_USER_PHONE";
		
		public static final String EXTRAS_LABOUR_ID= "com.fori.mazdoori.constant.EXTRAS_LABOUR_ID";
		public static final String EXTRAS_LABOUR_CNIC= "com.fori.mazdoori.constant.EXTRAS_LABOUR_CNIC";
		public static final String EXTRAS_LABOUR_PHON= "com.fori.mazdoori.constant.EXTRAS_LABOUR_PHON";
		public static final String EXTRAS_LABOUR_POSI= "com.fori.mazdoori.constant.EXTRAS_LABOUR_POSITION";
		// Intent Extras::END
		
		public static ArrayList<Marker> markers=new ArrayList<Marker>();
		
		// Video Status::START
		public static final String VIDEO_UPLADED="Video Uploaded";
		public static final String VIDEO_NO_VIDEO="No Video";
		// Video Status::END
		
		// User Login/Signup::START
		public static final String[] arrayGender=new String[]{"Male","Female"};
		/**
		 * Index 0 is a "Select country" prompt, and the real countries start at index 1.
		 * arrayCitiesDefault likewise holds only a prompt.
		 */
		public static final String[] arrayCountry=new String[]{
			"Select country",
			"Pakistan",
			"India",
			"Sri Lanka",
			"Bangladesh"
		};
		
		public static final String[] arrayCitiesDefault=new String[]{
			"Select city"
		};
		
		/**
		 * No code in this class links a country entry to its city array. "Hyderabad" appears in
		 * both the Pakistan and India lists, so a city name alone does not identify its country.
		 */
		public static final String[] arrayCitiesPakistan=new String[]{
			"Abbottabad",
			"Badin",
			"Bahawalpur",
			"Balakot",
			"Chitral",
			"Faisalabad",
			"Gilgit",
			"Hyderabad",
			"Islamabad",
			"Karachi",
			"Lahore",
			"Multan",
			"Peshawar",
			"Quetta",
			"Rawal Pindi",
			"Sialkot"
		};
		
		public static final String[] arrayCitiesIndia=new String[]{
			"Agartala",
			"Chennai",
			"Dehli",
			"Hyderabad",
			"Kolkata",
			"Lucknow",
			"Mumbai",
			"Patna",
			"Shimla"
		};

		public static final String[] arrayCitiesBangladesh=new String[]{
			"Dhaka",
			"Chittagong",
			"Rajshahi",
			"Khulna",
			"Barisal",
			"Sylhet",
			"Comilla" ,
			"Rangpur",
			"Narayanganj",
			"Gazipur"
		};
		
		public static final String[] arrayCitiesSriLanka=new String[]{
			"Colombo",
			"Gampaha",
			"Kurunegala",
			"Kandy",
			"Matale",
			"Nuwara Eliya",
			"Badulla",
			"Galle"
		};
		// User Login/Signup::END
}
