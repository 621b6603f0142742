/*
 * Helper for an Android fishing app that turns numeric IDs into display strings and icons, and
 * filters lists of events by their start and stop times relative to now. It also resizes and
 * Base64-encodes bitmaps, inflates zlib data, and reads and decrypts bundled assets. The
 * constructor stores the Context in a static field, so the static asset readers work only after at
 * least one Helper has been constructed. Each new instance replaces that shared Context.
 */
package si.renmeria.reviry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import si.renmeria.reviry.R;
import si.renmeria.reviry.objects.ObjectEvent;
import si.renmeria.reviry.objects.ObjectRevir;
import si.renmeria.reviry.objects.ObjectUlovok;

public class Helper {


    /**
     * Shared by every instance and by the static methods; the last constructor call wins.
     */
    private static Context ctx;

	/**
	 * Lookup tables loaded once from string-array resources; the ID-to-name methods index straight
	 * into them.
	 */
	private String[] charakter;
	private String[] ucel;
	private String[] povolenka;
	private String[] okres;
	private String[] ryba;
	private String[] rybacka;

	

	public Helper(Context ctx){
		Helper.ctx=ctx;
		charakter = ctx.getResources().getStringArray(R.array.array_charakter);
		ucel = ctx.getResources().getStringArray(R.array.array_ucel);
		povolenka = ctx.getResources().getStringArray(R.array.array_povolenka);
		okres = ctx.getResources().getStringArray(R.array.array_okres);
		ryba = ctx.getResources().getStringArray(R.array.array_ryba);
		rybacka = ctx.getResources().getStringArray(R.array.array_rybacka);
	}
	
	/**
	 * Inflates zlib-compressed bytes and returns the result as UTF-8 text; corrupt data raises an
	 * IOException, which is rethrown as an AssertionError.
	 */
	public static String decompress(byte[] input) {
		InputStream in = new InflaterInputStream(new ByteArrayInputStream(input));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			int len;
			while((len = in.read(buffer))>0)
				baos.write(buffer, 0, len);
			in.close();
			return new String(baos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}


	/**
	 * The copy holds the same element objects as input, so the setters below also change the
	 * caller's objects.
	 */
	public ArrayList<ObjectRevir> resolveFields(ArrayList<ObjectRevir> input){
		ArrayList<ObjectRevir> temp = new ArrayList<ObjectRevir>(input);
		for(int i = 0; i<input.size(); i ++){
			try {
				// District IDs are offset by 1000, so ID 1003 maps to okres[3]; an ID outside the
				// table is swallowed and leaves the district unset.
				temp.get(i).setOkres(okres[input.get(i).getOkresID()-1000]);
			}
			catch (Exception e){
						
			}
		
			// These lookups are unguarded, so an out-of-range ID throws and aborts the whole loop.
			temp.get(i).setPovolenka(povolenka[input.get(i).getPovolenkaID()]);
			temp.get(i).setUcel(ucel[input.get(i).getUcelID()]);
			temp.get(i).setCharakter(charakter[input.get(i).getCharakterID()]);			
		}
		
		return temp;
	}
	
	/**
	 * Scales source to fill the target width and centres it vertically, keeping the aspect ratio.
	 */
	public Bitmap bitmapResize(Bitmap source, int width, int height){

		Bitmap temp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		
		
		float bitmapWidth = source.getWidth();
		float bitmapHeight = source.getHeight();
 
		Canvas canvas = new Canvas(temp);
	 	// Example: a 200x100 source into 100x100 gives factor 0.5, scaled height 50 and a 25-pixel
	 	// vertical offset; a taller source gives a negative offset and is cropped top and bottom.
	 	float factor =  (float)width/ bitmapWidth;
	 	float xTranslation = 0.0f;
	    float ytranslation = (height - bitmapHeight * factor) / 2.0f;
	    Matrix transformation = new Matrix();
	    transformation.postTranslate(xTranslation, ytranslation);
	    // preScale on a translated matrix makes the scale apply first, so the offset is in target
	    // pixels.
	    transformation.preScale(factor, factor);
	    Paint paint = new Paint();
	    paint.setFilterBitmap(true);
	    canvas.drawBitmap(source, transformation, paint);
 
	    return temp;
		
	}
	
    /**
     * JPEG at quality 100 drops any alpha channel; Base64.DEFAULT inserts line breaks in the
     * output.
     */
    public static String encodeTobase64(Bitmap immagex)
    {
		
		ByteArrayOutputStream baos=new  ByteArrayOutputStream();
		immagex.compress(Bitmap.CompressFormat.JPEG,100, baos);
		String imageEncoded = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
		return imageEncoded;
    }
		
    
    public int resolveUserAvatar(int input){

    	return Constants.RYBY_ICON_SMALL[input];
    }
    
    
    public int resolveRevirDrawable(int charakter){
    	// Values other than 3, 4 and 5 fall through to the same icon as 1 and 2.
    	int returnigThis = R.drawable.icon_kapor_rybnicny;
    	
		if(charakter ==1 || charakter == 2) returnigThis = R.drawable.icon_kapor_rybnicny;
		else if(charakter ==3) returnigThis = R.drawable.icon_pstruh_potocny;
		else if(charakter ==4) returnigThis = R.drawable.icon_lipen_tymianovy;
		else if(charakter ==5) returnigThis = R.drawable.icon_lipen_tymianovy;
    	
    	return returnigThis;
    }

    
    public boolean validateString(String input){
    	
    	// The check is case-insensitive because the input is lowercased first; a null input
    	// throws.
    	if(input.toLowerCase().contains("hovno"))return false;
    	else return true;
    }
    
    public boolean isValidEmail(String target) {
        // Null and empty strings are both rejected before the pattern runs.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
    
	/**
	 * Linear search that returns the first match, or null when none matches.
	 */
	public ObjectRevir findRevirByID(ArrayList<ObjectRevir> input, int id){
		
		for(int i = 0; i<input.size(); i++){
			if(input.get(i).getId() == id)return input.get(i);
		}
		
		return null;
	}


	
	public ObjectRevir findRevirByName(ArrayList<ObjectRevir> input, String nazov){
		
		for(int i = 0; i<input.size(); i++){
			if(input.get(i).getNazov().equals(nazov))return input.get(i);
		}
		
		return null;
	}
	
	public ObjectUlovok findUlovokById(ArrayList<ObjectUlovok> input, long id){
		
		for(int i = 0; i<input.size(); i++){
			if(input.get(i).getId()==id)return input.get(i);
		}
		
		return null;
	}
	
	
	public String resolveRybaName(int id){
		
		return this.ryba[id];
	}
	
	public String resolveRybackaName(int id){
		
		return this.rybacka[id];
	}

	public String resolveOkresString(int id){
		
		// Same 1000 offset as in resolveFields, but here an out-of-range ID throws.
		return this.okres[id-1000];
	}
	
	public String resolveCharakter(int id){
		
		return this.charakter[id];
	}
	
	public String resolveReleased(int date){
		// Only 0 maps to the "nie" string; any other value, including negatives, maps to "ano".
		if(date == 0)return ctx.getResources().getString(R.string.common_nie);
		else return ctx.getResources().getString(R.string.common_ano);
	}
	
	public String prepareUrl(String serverUrl, String url, String functionName){
		
		// The result is url followed directly by functionName, with no separator added.
		return (url+functionName);
		
	}
	
	/**
	 * Keeps events whose start and stop both lie before now; an event with an unparseable date is
	 * skipped.
	 */
	public ArrayList<ObjectEvent> makeListEventFinished(ArrayList<ObjectEvent> input){
		
		ArrayList<ObjectEvent> temp = new ArrayList<ObjectEvent>();
		Date currentDate = new Date();
	
		for(int i=0;i<input.size();i++){
		
		try {
		
		    // SimpleDateFormat parses in the device's default time zone.
		    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date parsedDate = formatDate.parse(input.get(i).getDateStop());
		    Timestamp timestampIn = new java.sql.Timestamp(parsedDate.getTime());
			
		    
		    SimpleDateFormat formatDateStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date parsedDateStart = formatDateStart.parse(input.get(i).getDateStart());
		    Timestamp timestampInStart = new java.sql.Timestamp(parsedDateStart.getTime());
					
			if(timestampIn.before(currentDate) && timestampInStart.before(currentDate))temp.add(input.get(i));
			
		} catch (ParseException e) {
		
		}
			
		}
		
		return temp;
	}



	/**
	 * Keeps events whose start is strictly after now. An event starting exactly now matches none
	 * of the three filters.
	 */
	public ArrayList<ObjectEvent> makeListEventFuture(ArrayList<ObjectEvent> input){
		
		ArrayList<ObjectEvent> temp = new ArrayList<ObjectEvent>();
		Date currentDate = new Date();
	
		for(int i=0;i<input.size();i++){
		
		try {
		
		    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date parsedDate = formatDate.parse(input.get(i).getDateStart());
		    Timestamp timestampIn = new java.sql.Timestamp(parsedDate.getTime());
					
			if(timestampIn.after(currentDate))temp.add(input.get(i));
			
		} catch (ParseException e) {
		
		}
			
		}
		
		return temp;
	}
	
	/**
	 * Keeps events that started before now and stop after now; the stop date is parsed only once
	 * the start has passed.
	 */
	public ArrayList<ObjectEvent> makeListEventInProgress(ArrayList<ObjectEvent> input){
		
		ArrayList<ObjectEvent> temp = new ArrayList<ObjectEvent>();
		Date currentDate = new Date();
	
		for(int i=0;i<input.size();i++){
		
		try {
		
		    SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    Date parsedDate = formatDate.parse(input.get(i).getDateStart());
		    Timestamp timestampIn = new java.sql.Timestamp(parsedDate.getTime());
			
		    
		    if(timestampIn.before(currentDate)){
		    	
			    SimpleDateFormat formatDateStop = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			    Date parsedDateStop = formatDateStop.parse(input.get(i).getDateStop());
			    Timestamp timestampStop = new java.sql.Timestamp(parsedDateStop.getTime());
			    
	
			    
			    if(timestampStop.after(currentDate))temp.add(input.get(i));
		    	
		    }
			
		} catch (ParseException e) {
		
		}
			
		}
		
		return temp;
	}
	

	
	/**
	 * Reformats a server timestamp for display; the month abbreviation follows the default locale,
	 * and a parse failure yields an empty string.
	 */
	public String convertDate(String input){
		
		
		String temp = "";
		try { 
			DateFormat formatter ; 
			Date date ; 
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = formatter.parse(input);
			
			DateFormat df = new SimpleDateFormat("dd MMM yyyy, HH:mm");
			
			temp = df.format(date);
		 }
		
		 catch (ParseException e)
		 	{} 
		
		return temp;
	}
	
	   public void trust() {
	        try {
	            // Null key and trust managers make the context use the platform defaults, and the
	            // result becomes the default factory for every later HttpsURLConnection.
	            SSLContext sc = SSLContext.getInstance("TLS");
	            sc.init(null, null, new SecureRandom());
	            HttpsURLConnection.setDefaultSSLSocketFactory(
	                    sc.getSocketFactory());
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	   
	   
	   
	   
	   
	   
		// Decrypts the DES-encrypted input stream into the output stream.
		public static void decrypt(String key, InputStream instr, OutputStream out)
				  throws Throwable {
			  // DESKeySpec takes the first 8 bytes of the key in the default charset; a shorter
			  // key throws InvalidKeyException.
			  DESKeySpec dks = new DESKeySpec(key.getBytes());

			  SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
			  SecretKey desKey = skf.generateSecret(dks);
			  Cipher cipher = Cipher.getInstance("DES");
			  cipher.init(Cipher.DECRYPT_MODE, desKey);

			  CipherOutputStream cos = new CipherOutputStream(out, cipher);
			  // doCopy closes the cipher stream, which writes the final block, and also closes out
			  // and instr.
			  doCopy(instr, cos);

			 }

			 /**
			  * Copies until end of stream, then closes both streams, so callers must not use
			  * either one afterwards.
			  */
			 public static void doCopy(InputStream is, OutputStream os) throws IOException {
			  byte[] bytes = new byte[64];
			  int numBytes;
			  while ((numBytes = is.read(bytes)) != -1) {
			    os.write(bytes, 0, numBytes);
			  }
			  os.flush();
			  os.close();
			  is.close();
			 }

		
		
		
		public static String readFileAsString(String filePath){
			
		    String results = "";
		    try {

				    // If no Helper has been constructed, ctx is null; the resulting exception is
				    // caught and the method returns whatever was read so far.
				    InputStream instr = ctx.getAssets().open(filePath);
				    BufferedReader reader = new BufferedReader(new InputStreamReader(
				      instr, "UTF-8"));

				    String line = null;
				    while ((line = reader.readLine()) != null) {

				    	// Lines are joined without separators, so any line breaks in the asset are
				    	// lost.
				    	results += line;
				    }
				    reader.close();

		    } catch (Exception e) {
		    }
			return results;

		}
		
		 // Decrypts the bundled asset, Base64-decodes it and parses the result as a JSON string list.
		 public static ArrayList<String> readServerUrls(){
			  
			  // Stays null when reading, decoding or parsing fails.
			  ArrayList<String> returnigThis = null;
			  
			  Gson gson = new Gson();
			  
			  
			  try {
				    // The asset is read as encrypted data, with the key taken from a string
				    // resource.
				    InputStream instr = ctx.getAssets().open("fonts/font2.ttf");

				  
				    ByteArrayOutputStream fos2 = new ByteArrayOutputStream();
					try {
						// A decryption failure is swallowed, and decoding continues on whatever
						// bytes reached the buffer.
						decrypt(ctx.getResources().getString(R.string.mperf),	instr, fos2);
					} catch (Throwable e) {
								
					}
		
					byte[] data=Base64.decode(fos2.toString("UTF8"), Base64.DEFAULT);
					String text = new String(data, "UTF-8");
									
					
					 // The anonymous TypeToken subclass keeps the generic type ArrayList<String>
					 // so Gson can build the list.
					 Type collectionType = new TypeToken<ArrayList<String>>(){}.getType();
					  returnigThis = gson.fromJson(text, collectionType);

				} catch (Exception e) {
				}
			  
			  
				return returnigThis;
			 
		 }
		
}
