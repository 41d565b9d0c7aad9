/*
 * Sends form-encoded HTTP POST requests to one server URL for user, attendance, matching, photo,
 * settings, statistics and experience operations, and turns the JSON replies into app objects. The
 * constructor parses the URL and reads the current user's zone id from the SQLite database held by
 * MainActivity. The first-run URL gets a default zone instead. Each request method builds a new
 * client and post and stores them in the shared client and post fields, so those fields only
 * describe the latest request. Failures are printed and swallowed, and callers get an empty
 * string, an empty collection, false or null depending on the method.
 */
package com.melsafen.wantyapp.server;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melsafen.wantyapp.AppConstants;
import com.melsafen.wantyapp.MainActivity;
import com.melsafen.wantyapp.experiences.Experience;
import com.melsafen.wantyapp.experiences.ExperiencesLocal;
import com.melsafen.wantyapp.objectclasses.Attendees;
import com.melsafen.wantyapp.objectclasses.PersonProfile;
import com.melsafen.wantyapp.objectclasses.Photos;
import com.melsafen.wantyapp.objectclasses.SimpleUser;
import com.melsafen.wantyapp.objectclasses.User;
import com.melsafen.wantyapp.objectclasses.UserFbProfile;
import com.melsafen.wantyapp.objectclasses.UserSettings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Queue;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Connections {
	/**
	 * Kept apart from url so the POST methods still have an address even when parsing it into a
	 * URL fails in the constructor.
	 */
	private String urlString;
	private URL url;
	private HttpURLConnection con;
	private InputStream is;
	/**
	 * Reused across calls to returnCurrentHourOfServer, which clears it before each read.
	 */
	private StringBuilder response;
	private HttpClient client;
	private HttpPost post;
	private SQLiteDatabase wantyDB;
	/**
	 * Stays empty when the user row is missing or the query fails, unless the URL is the first-run
	 * URL.
	 */
	private String zoneId = "";
	/**
	 * Only used by checkUpdatesTablesFirstTime to walk the tablechanges rows.
	 */
	private Cursor cur;
	/**
	 * Column indexes into a `SELECT *` row of tablechanges: column 0 gives the form field name and
	 * column 1 gives its value.
	 */
	private static final int NAME_OF_TABLE_TABLECHANGES = 0;
	private static final int LAST_CHANGE_TABLECHANGES = 1;

	/**
	 * If the string is not a valid URL, the outer catch skips the database lookup and the
	 * default-zone step, leaving url null and zoneId empty, but urlString is already set.
	 */
	public Connections(String url) {		
		try {	
			this.urlString = url;
			this.url = new URL(urlString);
			this.response = new StringBuilder();
			wantyDB = MainActivity.wantyDB;
			try {
				// Needs MainActivity.wantyDB to be open and MainActivity.userId to be set before
				// construction; otherwise the inner catch leaves zoneId empty.
				Cursor cUserProv = wantyDB.rawQuery("SELECT zone_id from users WHERE id=?;", new String[] { MainActivity.userId });
				if (cUserProv.moveToFirst()) {
					zoneId = cUserProv.getString(0);	
				}			
				cUserProv.close();
			} catch (Exception e) {
				e.printStackTrace();
			}	
			// Applied after the lookup, so the first-run URL always uses the default zone even
			// when the user row has one.
			zoneId = (urlString.equals(AppConstants.URL_FIRST)) ? AppConstants.DEFAULT_ZONE_ID : zoneId;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole reply of a plain connection to url and returns it as text, or an empty
	 * string on any failure.
	 */
	public String returnCurrentHourOfServer() {
		this.con = null;
		this.is = null;
		String resposta = "";
		try{
			// Clears text left over from an earlier call on this instance, which would otherwise
			// be prepended to the new reply.
			this.response.setLength(0);
			con = (HttpURLConnection) this.url.openConnection();
			con.setDoOutput(true);
			con.connect();
			is = con.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			String linia;
			// readLine drops line terminators, so a multi-line reply comes back joined into one
			// line.
			while ((linia = reader.readLine()) != null) {
				response.append(linia);
			}
			is.close();
			con.disconnect();
			resposta =  this.response.toString();
		} catch (Exception e){
			// A failure partway through discards any lines already read instead of returning
			// partial text.
			resposta = "";
			e.printStackTrace();  	
		} 
		return resposta;
	}
	
	/**
	 * Posts only zone_id and returns the raw reply body, or an empty string if the request fails.
	 */
	public String returnInitTablesFirstTime() {
		this.client = new DefaultHttpClient();
		this.post = new HttpPost(urlString);
		String responseBody = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("zone_id", zoneId));
			this.post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);
			responseBody = EntityUtils.toString(response.getEntity());
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return responseBody;
	}
	
	/**
	 * Builds one form field per tablechanges row, naming it after the table and setting its last
	 * change value, then adds zone_id. For example, rows (A, 5) and (B, 9) send
	 * A=5&B=9&zone_id=<zoneId>.
	 */
	public String checkUpdatesTablesFirstTime() {
		this.client = new DefaultHttpClient();
		this.post = new HttpPost(urlString);
		String responseBody = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			try {
				// A failed query is caught here, so the request still goes out with only zone_id.
				cur = wantyDB.rawQuery("SELECT * FROM tablechanges;", null);
				while (cur.moveToNext()) {
					nameValuePairs.add(new BasicNameValuePair(cur.getString(NAME_OF_TABLE_TABLECHANGES), cur.getString(LAST_CHANGE_TABLECHANGES)));
				}			
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			}	
			nameValuePairs.add(new BasicNameValuePair("zone_id", zoneId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(post);
			responseBody = EntityUtils.toString(response.getEntity());
			Log.i("responseBod", responseBody);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return responseBody;
	}

	/**
	 * Returns the event ids in server order from the attendees array of the JSON reply.
	 */
	public ArrayList<String> returnAllEventIdsUserAttends(String userId) {
		ArrayList<String> arrayIds = new ArrayList<String>();
		this.client = new DefaultHttpClient();
		this.post = new HttpPost(urlString);
		try {
			// send id to Server
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(post);		
			String responseBody = EntityUtils.toString(response.getEntity());		
			JSONObject jObject = new JSONObject(responseBody.toString());
			JSONArray attendeesArray = new JSONArray();
			// A reply without an attendees key yields an empty list, not an error.
			if (jObject.has("attendees")) {
				attendeesArray = jObject.getJSONArray("attendees");
			}		
			// If element i lacks the event id key, the ids collected before it are still returned.
			for (int i = 0; i < attendeesArray.length(); i++) {
				arrayIds.add(attendeesArray.getJSONObject(i).getString(AppConstants.EVENT_ID));
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arrayIds;
	}
	
	/**
	 * Sends the user and event ids and ignores the reply, so the caller cannot tell whether the
	 * server removed anything.
	 */
	public void deleteAttendeesUser(String userId, String eventId) {
		this.client = new DefaultHttpClient();
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.EVENT_ID, eventId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);		
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}
	
	/**
	 * Same payload as deleteAttendeesUser; the URL given to the constructor decides which action
	 * the server takes.
	 */
	public void registerAttendUser(String userId, String eventId) {
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.EVENT_ID, eventId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);		
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}
	
	/**
	 * Sends the viewer's filter settings with the event and user ids, and queues the returned
	 * attendees in server order.
	 */
	public Queue<Attendees> returnAttendeesEvent(String eventId, String idUser, UserSettings us) {
		Queue<Attendees> queueAttendees = new ArrayDeque<Attendees>();
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// A null age, request flag or other setting makes toString throw here, and the caller
			// then gets an empty queue.
			nameValuePairs.add(new BasicNameValuePair("agemin", us.getAgemin().toString()));
			nameValuePairs.add(new BasicNameValuePair("agemax", us.getAgemax().toString()));
			nameValuePairs.add(new BasicNameValuePair("requests", us.getAcceptRequests().toString()));
			nameValuePairs.add(new BasicNameValuePair("interest", us.getInterest()));
			nameValuePairs.add(new BasicNameValuePair("gender", us.getGender()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.EVENT_ID, eventId));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, idUser));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = client.execute(post);
			String responseBody = EntityUtils.toString(response.getEntity());		
			JSONObject jObject = new JSONObject(responseBody.toString());
			JSONArray attendeesArray = new JSONArray();
			if (jObject.has("attendees")) {
				attendeesArray = jObject.getJSONArray("attendees");
			}		
			for (int i = 0; i < attendeesArray.length(); i++) {
				// Arguments in order: user id, first name, age, photo URL, description, zone name
				// and vipCat. A missing key in one element ends the loop, but the attendees added
				// before it stay in the queue.
				queueAttendees.add(new Attendees(attendeesArray.getJSONObject(i).getString(AppConstants.USER_ID), attendeesArray.getJSONObject(i).getString(AppConstants.FIRST_NAME), attendeesArray.getJSONObject(i).getString(AppConstants.USER_FB_PROFILE_AGE), 
						attendeesArray.getJSONObject(i).getString(AppConstants.USER_FB_PHOTO_URL),attendeesArray.getJSONObject(i).getString(AppConstants.USER_FB_DESCRIPTION),attendeesArray.getJSONObject(i).getString(AppConstants.USER_FB_ZONENAME),attendeesArray.getJSONObject(i).getString("vipCat")));
			}
			Log.i("","");
		} catch (Exception e) {
			e.printStackTrace();
		}   
		return queueAttendees;
	}
	
	/**
	 * Fire-and-forget: posts both user ids and the event id, and never reads the reply.
	 */
	public void registerUserLike(String userIdThis, String userIdMatching, String eventId) {
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_THIS, userIdThis));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_MATCHING, userIdMatching));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.EVENT_ID, eventId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);		
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}
	
	/**
	 * Returns true only when the reply body equals TRUE_MATCHING exactly, so extra whitespace or a
	 * trailing newline gives false.
	 */
	public boolean checkMatching(String userIdThis, String userIdMatching, String eventId) {
		this.client = new DefaultHttpClient();	
		this.post = new HttpPost(urlString);
		String responseBody = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_THIS, userIdThis));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_MATCHING, userIdMatching));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.EVENT_ID, eventId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client .execute(post);
			responseBody = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return (responseBody.toString()).equals(AppConstants.TRUE_MATCHING);
	}
	
	/**
	 * Sends the account fields from User and the profile fields from UserFbProfile together as one
	 * form. The user id goes out twice, under USER_ID_SIMPLE and under USER_ID.
	 */
	public  void registerOrUpdateUser(User user, UserFbProfile userFbProfile) {
		this.client = new DefaultHttpClient();			
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_SIMPLE, user.getId()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_EMAIL, user.getEmail()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_DESCRIPTION, user.getDescription()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_NOTIFICATION_ID, user.getNotificationId()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ZONE_ID, user.getZone_id()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_CREATION_TIME, user.getCreationTime()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userFbProfile.getUserId()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_FB_PROFILE_FIRSTNAME, userFbProfile.getFirstName()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_FB_PROFILE_SECONDNAME, userFbProfile.getSecondName()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_FB_PROFILE_AGE, userFbProfile.getAge()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_FB_PERSON_LINK, userFbProfile.getPersonLink()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_FB_PHOTO_URL, userFbProfile.getPhotoUrl()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_FB_PHOTO_INTEREST, userFbProfile.getInterest()));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_FB_PHOTO_GENDER, userFbProfile.getGender()));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));		
			client.execute(post);
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * Posts the user id and notification id and ignores the reply.
	 */
	public void registerNotificationId(String idUser, String notificationId) {
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, idUser));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.NOTIFICATION_ID, notificationId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);		
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}
	
	/**
	 * The reply body is read only to consume it; its content is thrown away.
	 */
	public void sendMatchingIds(String idThis, String idOther) {
		this.client = new DefaultHttpClient();	
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_THIS, idThis));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_MATCHING, idOther));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));		
			HttpResponse response = this.client.execute(post);
			EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * Returns the raw reply body for the user and discount pair, or an empty string on failure.
	 */
	public String returnUserDiscountCounter(String userId, String discountId) {
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		String responseBody = "";
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.DISCOUNT_ID, discountId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);
			responseBody = EntityUtils.toString(response.getEntity());
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return responseBody;
	}	
	
	/**
	 * Turns each users_photos entry into a Photos object built from its id, user_id and photo_url.
	 */
	public ArrayList<Photos> returnImagesProfilesFromServer(String idUser) {
		ArrayList<Photos> arrayImages = new ArrayList<Photos>();
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, idUser));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);
			String responseBody = EntityUtils.toString(response.getEntity());
			JSONObject jObject = new JSONObject(responseBody.toString());	
			// Unlike the attendees methods, a missing users_photos key throws here, so the caller
			// gets an empty list.
			JSONArray arrayPhotos = jObject.getJSONArray("users_photos");
			for (int i = 0; i < arrayPhotos.length(); i++) {
				JSONObject row = arrayPhotos.getJSONObject(i);
				Photos ph = new Photos(row.getString("id"), row.getString("user_id"), row.getString("photo_url"));
				arrayImages.add(ph);
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}
		return arrayImages;
	}	
	
	/**
	 * The photos arrive as one preformatted string and are sent as a single field; this method
	 * does not parse them.
	 */
	public void registerPhotosAndDescription(String photosArray, String description, String userId, String photoProfile) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
            nameValuePairs.add(new BasicNameValuePair("users_photos", photosArray));
            nameValuePairs.add(new BasicNameValuePair("description", description));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
            nameValuePairs.add(new BasicNameValuePair("photo_profile", photoProfile));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);	
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * action tells the server what to do with the settings. This form sends discounts but not
	 * gender, and its user key is the literal user_id.
	 */
	public void updateUserSettings(UserSettings us, String action) {
		this.client = new DefaultHttpClient();	
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action", action));
			nameValuePairs.add(new BasicNameValuePair("user_id", us.getUserId()));
			nameValuePairs.add(new BasicNameValuePair("agemin", us.getAgemin().toString()));
			nameValuePairs.add(new BasicNameValuePair("agemax", us.getAgemax().toString()));
			nameValuePairs.add(new BasicNameValuePair("requests", us.getAcceptRequests().toString()));
			nameValuePairs.add(new BasicNameValuePair("discounts", us.getAcceptDiscounts().toString()));
			nameValuePairs.add(new BasicNameValuePair("interest", us.getInterest()));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));		
			client.execute(post);
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * Maps each returned user id to its name and photo URL; if the same id appears twice, the
	 * later row overwrites the earlier one.
	 */
	public HashMap<String, SimpleUser> getUsersMatchings(String userId) {
		HashMap<String, SimpleUser> diccionariMatchings = new HashMap<String, SimpleUser>();
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));				
			HttpResponse response = this.client.execute(post);
			String responseBody = EntityUtils.toString(response.getEntity());
			JSONObject jObject = new JSONObject(responseBody.toString());	
			// A missing users key throws, so the caller gets an empty map.
			JSONArray arrayPhotos = jObject.getJSONArray("users");
			for (int i = 0; i < arrayPhotos.length(); i++) {
				JSONObject row = arrayPhotos.getJSONObject(i);
				diccionariMatchings.put(row.getString("id"), new SimpleUser(row.getString("name"), row.getString("photo_url")));
			}		
			Log.i("diction", diccionariMatchings.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return diccionariMatchings;
	}
	
	/**
	 * Same as getUsersMatchings except that it reads the users_matchings array and takes the name
	 * from firstname.
	 */
	public HashMap<String, SimpleUser> getUsersMatchingsTest(String userId) {
		HashMap<String, SimpleUser> diccionariMatchings = new HashMap<String, SimpleUser>();
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));				
			HttpResponse response = this.client.execute(post);
			String responseBody = EntityUtils.toString(response.getEntity());
			JSONObject jObject = new JSONObject(responseBody.toString());	
			JSONArray arrayPhotos = jObject.getJSONArray("users_matchings");
			for (int i = 0; i < arrayPhotos.length(); i++) {
				JSONObject row = arrayPhotos.getJSONObject(i);
				diccionariMatchings.put(row.getString("id"), new SimpleUser(row.getString("firstname"), row.getString("photo_url")));
			}		
			Log.i("diction", diccionariMatchings.toString());
		} catch(Exception e) {
			e.printStackTrace();
		}
		return diccionariMatchings;
	}
	
	/**
	 * Same payload as registerUserLike; the endpoint behind the URL decides how the like is
	 * stored.
	 */
	public void registerUserLikeInTable(String userIdThis, String userIdMatching, String eventId) {
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_THIS, userIdThis));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_MATCHING, userIdMatching));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.EVENT_ID, eventId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);		
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}
	
	/**
	 * Posts the same three ids as registerUserLikeInTable and ignores the reply.
	 */
	public void registerUserDontLikeInTable(String userIdThis, String userIdMatching, String eventId) {
		this.client = new DefaultHttpClient();	
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_THIS, userIdThis));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID_MATCHING, userIdMatching));
			nameValuePairs.add(new BasicNameValuePair(AppConstants.EVENT_ID, eventId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);		
		} catch (Exception e) {
			e.printStackTrace();
		}   
	}

	/**
	 * Like registerPhotosAndDescription, but without the description and profile-photo fields.
	 */
	public void registerInitialPhotos(String photosArray, String userId) {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
            nameValuePairs.add(new BasicNameValuePair("users_photos", photosArray));
            nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);	
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}
	
	/**
	 * Returns three strings on success: counter, percent, and the four age-bucket values joined by
	 * semicolons. For example, buckets 10, 20, 30 and 40 give "10;20;30;40". On any failure it
	 * returns null.
	 */
	public ArrayList<String> getStats(String userId) {
		ArrayList<String> list = null;
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);
			String responseBody = EntityUtils.toString(response.getEntity());
			JSONObject jObject = new JSONObject(responseBody.toString());	
			list = new ArrayList<String>();
			list.add(jObject.get("counter").toString());
			list.add(jObject.get("percent").toString());
			JSONObject jObjectPercents = jObject.getJSONObject("arrayAges");
			// The buckets are joined in this fixed order, so code that splits the string by
			// position depends on it. A missing bucket key throws, and the catch then returns
			// null.
			list.add(jObjectPercents.get(AppConstants.DiciseisDieciocho).toString() + ";" + jObjectPercents.get(AppConstants.DiecinueveVeintiuno).toString() + ";" + jObjectPercents.get(AppConstants.VeintidosVeinticinco).toString() + ";" + jObjectPercents.get(AppConstants.VeintiseisMas).toString());
		} catch(Exception e) {
			e.printStackTrace();
			// Needed because list is created before the parsing steps that can fail, so a partly
			// filled list is discarded rather than returned.
			list = null;
		}
		return list;
	}
	
	/**
	 * This endpoint takes the user under "id" and the zone under "prov_id", not the keys used
	 * elsewhere.
	 */
	public void updateZoneUser(String user_id, String provId) {
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("id", user_id));
			nameValuePairs.add(new BasicNameValuePair("prov_id", provId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);
			EntityUtils.toString(response.getEntity());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the target user id and message text; the reply is read and discarded.
	 */
	public void sentPushToAndroid(String user_id, String message) {
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
			nameValuePairs.add(new BasicNameValuePair("msg", message));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);
			EntityUtils.toString(response.getEntity());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The frequency string is passed through unchecked; its meaning is up to the server.
	 */
	public void registerNotificationsFrequency(String user_id, String frequency) {
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
			nameValuePairs.add(new BasicNameValuePair("frequency", frequency));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);
			EntityUtils.toString(response.getEntity());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a profile of the related user as seen by userId, null if the request or JSON parsing
	 * fails, or if a users_photos entry lacks photo_url.
	 */
	public PersonProfile getPersonProfile(String userId, String relatedUserId) {
		// This placeholder is always replaced, either by the built profile or by null in the
		// catch.
		PersonProfile pp = new PersonProfile();
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			nameValuePairs.add(new BasicNameValuePair("related_user_id", relatedUserId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);
			String responseBody = EntityUtils.toString(response.getEntity());
			JSONObject jObject = new JSONObject(responseBody.toString());	
			String firstname = "";
			String photoUrl = "";
			String age = "";
			String description = "";
			String zoneName = "";
			String weMetIn = "nothing";
			ArrayList<String> photosArray = new ArrayList<String>();
			JSONObject userInfo = null;
			// Each optional part is read in its own try, so a missing key leaves that field at its
			// default instead of failing the whole profile.
			try {
				userInfo = jObject.getJSONObject("user_info");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (userInfo != null) {
				try {
					firstname = userInfo.getString("firstname");
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			if (userInfo != null) {
				try {
					photoUrl = userInfo.getString("photo_url");
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			if (userInfo != null) {
				try {
					age = userInfo.getString("age");
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			String vipCat = "";
			if (userInfo != null) {
				try {
					vipCat = userInfo.getString("vipCat");
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			if (userInfo != null) {
				try {
					description= userInfo.getString("description");
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			if (userInfo != null) {
				try {
					zoneName = userInfo.getString("zonename");
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			// Only the first weMetIn element is used. It sets weMetIn only when both names differ
			// from "nothing"; for example, localname L and zonename Z give "L (Z)".
			JSONArray weMetInArr = null;
			try {
				weMetInArr= jObject.getJSONArray("weMetIn");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (weMetInArr != null) {
				try {
					JSONObject dataWeMetIn =  weMetInArr.getJSONObject(0);
					String localNameWM = dataWeMetIn.getString("localname");
					String  zoneNameWM = dataWeMetIn.getString("zonename");
					if (localNameWM.equals("nothing") == false && zoneNameWM.equals("nothing") == false) {
						weMetIn = localNameWM + " (" + zoneNameWM + ")";
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
			JSONArray usersPhotos = null;
			try {
				usersPhotos = jObject.getJSONArray("users_photos");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (usersPhotos != null) {
				// Unlike the fields above, this loop has no try per element, so a bad entry sends
				// the whole method to the outer catch.
				for (int i = 0; i  < usersPhotos.length(); i ++) {
					photosArray.add(usersPhotos.getJSONObject(i).getString("photo_url"));
				}
			}
			// The list of related photo URLs and the string parameter after it are passed empty
			// here.
			pp = new PersonProfile(userId, firstname, photoUrl, age, description, zoneName, relatedUserId, photosArray, new ArrayList<String>(), "", weMetIn, vipCat);
		} catch(Exception e) {
			pp = null;
			e.printStackTrace();
		}
		return pp;
	}
	
	/**
	 * Returns a list whose index 0 holds the active experiences and index 1 the used ones.
	 */
	public ArrayList<ArrayList<Experience>> getExperiences(String userId) {
		ArrayList<ArrayList<Experience>> discountsArray = new ArrayList<ArrayList<Experience>>();
		this.client = new DefaultHttpClient();		
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = this.client.execute(post);		
			String responseBody = EntityUtils.toString(response.getEntity());
			JSONObject jObject = new JSONObject(responseBody.toString());	
			// Both arrays are read before either is added, so if either key is missing the caller
			// gets an empty outer list rather than one with a single entry.
			JSONArray activeExp  = jObject.getJSONArray("active");
			JSONArray usedExp    = jObject.getJSONArray("used");
			discountsArray.add(gestionArrayExp(activeExp));
			discountsArray.add(gestionArrayExp(usedExp));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return discountsArray;
	}
	
	/**
	 * Builds an Experience and its ExperiencesLocal from each element, skipping elements that lack
	 * any key, so the result can be shorter than the input array.
	 */
	private ArrayList<Experience> gestionArrayExp(JSONArray expArray) {
		ArrayList<Experience> expToReturn = new ArrayList<Experience>();
		JSONObject jObject = new JSONObject();
		try {
			for (int i = 0; i < expArray.length(); i++) {
				// The try per element lets one malformed entry be dropped without losing the rest.
				try {
					jObject = expArray.getJSONObject(i);
					String state = jObject.getString("state");
					String userId = jObject.getString("userId");
					String discountId = jObject.getString("discount_id");
					String type = jObject.getString("type");
					String imageUrl = jObject.getString("image");
					String title = jObject.getString("title");
					String validityTime = jObject.getString("validity");
					String badgeDescription = jObject.getString("badgeText");
					String description = jObject.getString("description");
					String actionMineLocal = jObject.getString("actionMine");
					String idLocal = jObject.getString("localId");
					String nameLocal = jObject.getString("localName");
					String provinceName = jObject.getString("provinceName");
					String address = jObject.getString("localAddress");
					String descriptionLocal = jObject.getString("localDes");
					String imageUrlLocal = jObject.getString("localImg");
					String lat = jObject.getString("lat");
					String lon = jObject.getString("lng");
					String userInfoMatching = jObject.getString("userMatchingInfo");
					ExperiencesLocal l = new ExperiencesLocal(idLocal, nameLocal, provinceName, address, descriptionLocal, imageUrlLocal, lat, lon);
					Experience exp = new Experience(state, userId, discountId, type, imageUrl, title, validityTime, badgeDescription, description, l, actionMineLocal, userInfoMatching);
					expToReturn.add(exp);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}		
		} catch (Exception e){
		  e.printStackTrace();
		}
		return expToReturn;
	}
	
	/**
	 * Sends the user id and a preformatted discounts_update string, and ignores the reply.
	 */
	public void setNoDisplayAction(String userId, String strToSend) {
		this.client = new DefaultHttpClient();	
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			nameValuePairs.add(new BasicNameValuePair("discounts_update", strToSend));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);
		} catch (Exception e) {
			e.printStackTrace();
		}  
	}	
	
	/**
	 * The preferences string is passed through as user_preferences, and the reply is not read.
	 */
	public void registerUserPreferences(String userId, String preferences) {
		this.client = new DefaultHttpClient();	
		this.post = new HttpPost(urlString);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair(AppConstants.USER_ID, userId));
			nameValuePairs.add(new BasicNameValuePair("user_preferences", preferences));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			client.execute(post);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
