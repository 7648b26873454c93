/*
 * Uploads one list row's image file to the server in 24 KB chunks, one multipart POST per chunk,
 * and updates the row's progress as it goes. The constructor reads the row's path and server entry
 * id, then calls uploadFile, which sizes the file and starts the first ImageUploadTask. Each task
 * uploads the chunk at CurtChunk in the background. Back on the UI thread it advances CurtChunk
 * and starts the next task, so chunks go out strictly one after another. After the last chunk the
 * row is removed from the adapter and its cre_Sale row is marked isPicUploaded.
 */
package com.Account.ChanakyaB2B;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

class ImageUpload{

	Context mcontext;
    ListView lstView;
    CustomListViewAdapter adapter;
    RowItem rowitm;
	
	String FileName;
	/**
	 * Holds the server's reply to the most recent chunk; each chunk overwrites it.
	 */
	String sResponse = null;
	private long filelength;
	/**
	 * 24 KB per chunk; totChunk is the last chunk's index: a 50,000-byte file gives
	 * totChunk = 49999 / 24576 = 2, so chunks 0, 1 and 2 are sent, the last holding 848 bytes.
	 */
	private int ChunkSize = 24 * 1024;
	private long totChunk;
	/**
	 * Index of the chunk being sent, starting at 0. The background task, the posted chunkno and
	 * the progress bar all read it, and only onPostExecute advances it.
	 */
	private int CurtChunk;
	private String filepath = null;
	private String upLoadServerUri = null;
	/**
	 * When this is null, no entryid parameter is posted.
	 */
	private String ServerEntryId;
	
	public ImageUpload(Context context, ListView _listview, CustomListViewAdapter _adapter,int pos)
    {
		mcontext=context;
		adapter = _adapter;
		rowitm = adapter.getItem(pos);
		FileName = rowitm.getImagePath();
		ServerEntryId = rowitm.GetServerEntryId();
		upLoadServerUri = Global.ServerIp + "uploadchnk.php";
		// Starts the upload chain at once, so constructing the object is enough to upload.
		uploadFile(FileName);
    }
	
	class ImageUploadTask extends AsyncTask<String, Void, String> {
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	    }

	    @Override
	    protected String doInBackground(String... data) {
	    	 // onPostExecute changes CurtChunk only after this task finishes, so each task reads
	    	 // its own chunk index.
	    	 if(CreateAndUploadChunk(CurtChunk) == 1)
	 	    	return "done";
	 	    	else return "fail";
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	
	    	if (result == null) {
				return;
			}
	    	try{
		    	// On success the next chunk goes out. On "fail" the chain stops with no retry, and
		    	// the row shows "Error - fail".
		    	if(result.equals("done"))
			    {
			    	CurtChunk++;
			    	
			    	// Progress counts chunks sent, e.g. 1 after chunk 0 succeeds.
			    	rowitm.setProgress(CurtChunk);
			    	adapter.notifyDataSetChanged();
			    	
			    	// chunks are numbered 0..totChunk, the last one holds the remainder
			    	if(CurtChunk<=totChunk)
			    	{
			    		new ImageUploadTask().execute(CurtChunk+"","hm"+CurtChunk+".jpg");
			    	}	
			    	else
			    	{
			    	// The row title is the key f0 of the cre_Sale row to update.
			    	String OrderId =  rowitm.getTitle();
			    		
			    		DynaTable1 clientdt = new DynaTable1(mcontext, "mst_party");  
						SQLiteDatabase db_Client = clientdt.getWritableDatabase();
						adapter.remove(rowitm);//After Image Uploaded, Remove the entry from adapter.
						
						adapter.notifyDataSetChanged();
						
			    		db_Client.execSQL("update cre_Sale set isPicUploaded='true' where f0=?", new Object[] { OrderId });
			    	}
			    }
			    else
			    {
				    rowitm.setDesc("Error - " + result);
			    }
	    	}
	    	catch(Exception ex)
    		{
    			// Any exception here, such as from the database, is shown as a toast and logged,
    			// and the steps after it are skipped.
    			Toast.makeText(mcontext, ex.getMessage(), Toast.LENGTH_SHORT).show();
    			Log.e(ex.getClass().getName(), ex.getMessage(), ex);
    		}
	    }
	}
	
	private void uploadFile(String imagepath)
	{
		File f=new File(imagepath);
		filelength=f.length();
		// A missing or empty file (length 0) starts no upload and leaves the row's progress
		// untouched.
		if(filelength==0)return;
		
		// Subtracting 1 keeps an exact multiple from adding an empty chunk: 24,576 bytes gives
		// 24575 / 24576 = 0, one chunk, while 24,577 bytes gives 1, two chunks.
		totChunk = (filelength - 1) / ChunkSize;
		// A one-chunk file gets a maximum of 1, so the bar's maximum is not zero.
		if (totChunk == 0)
			rowitm.setMaxProgressVal(1);
		else
			rowitm.setMaxProgressVal((int)totChunk);
		rowitm.setProgress(0);
		
		adapter.notifyDataSetChanged();
		
		new ImageUploadTask().execute(CurtChunk+"","hm"+CurtChunk+".jpg");	
	}
	
	private int CreateAndUploadChunk(int curchunk)
	{
		int ret = 0;
	    BufferedInputStream buf;
	    FileInputStream fin;
	    
	try {
	    
	      // The file is reopened for every chunk and skipped forward to the chunk's offset, e.g.
	      // chunk 2 starts at 2 × 24,576 = 49,152.
	      fin = new FileInputStream(FileName);
	      buf = new BufferedInputStream(fin);
	      
	      byte[] byteArray  = new byte[ChunkSize];
	      buf.skip(ChunkSize * curchunk);
	      int chunklen=buf.read(byteArray);
	      // A read at end of file returns -1, and the chunk counts as failed.
	      if(chunklen==-1)return 0;
	      String str = new String(byteArray);
	      buf.close();
	      
	      // Only the chunklen bytes read are sent, so the last chunk carries no padding.
	      ret = uploadFilechunk(curchunk,Arrays.copyOf(byteArray, chunklen));
	
	} catch (IOException e) {
	      // An I/O error leaves ret at 0, so the chunk is reported as failed.
	      e.printStackTrace();
	
	}
	    if(ret == 1)
	    	return 1;
	    else return 0;
	}
	
	/**
	 * Builds a multipart/form-data POST body by hand over one HttpURLConnection. The calls must
	 * come in order: Connect, any addParam calls, addFileChunk, CloseFile, then readResponse.
	 */
	private class ConnectToPhp
	{
	    HttpURLConnection con ;
	    DataOutputStream ds;

	    String lineEnd = "\r\n";
	    String twoHyphens = "--";
	    String boundary = "*****";
	    
	    private void ConnectToPhp(String _UpLoadServerUri)
	    {
	    	
	    }
	    /**
	     * Opens the connection for POST and gets its output stream. On any failure ds stays null,
	     * so the first write throws.
	     */
	    private void Connect(String _UpLoadServerUri)
	    {
	    	try
	    	{
	        URL url = new URL(_UpLoadServerUri);
	        con = (HttpURLConnection) url.openConnection();
	        
	        con.setDoInput(true);
	        con.setDoOutput(true);
	        con.setUseCaches(false);
	        con.setRequestMethod("POST");
	        con.setRequestProperty("Connection", "Keep-Alive");
	        con.setRequestProperty("Charset", "UTF-8");
	        con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + boundary); 
	        ds = new DataOutputStream(con.getOutputStream());
	    	}
	    	catch(Exception ex)
	    	{
	    		
	    	}
	      
	    }
	
	            /**
	             * Writes one text part: boundary line, a disposition naming the field, the content
	             * type, a Content-Length of value.length(), a blank line, then the value.
	             */
	            private void addParam(String param, String value) throws IOException
	            {
	                ds.writeBytes(twoHyphens + boundary + lineEnd);
	                ds.writeBytes("Content-Disposition: form-data; name=\""+param+"\"" + lineEnd);
	                ds.writeBytes("Content-Type: text/plain; charset=UTF-8" + lineEnd);
	                ds.writeBytes("Content-Length: " + value.length() + lineEnd);
	                ds.writeBytes(lineEnd );
	                ds.writeBytes(value+ lineEnd);
	            }

	            /**
	             * Writes the chunk as the file part named videoFile, then the closing boundary, so
	             * this must be the last part written.
	             */
	            private void addFileChunk(String fileName,byte[] chunk) throws IOException
	            {
	                ds.writeBytes(twoHyphens + boundary + lineEnd);
	                ds.writeBytes("Content-Disposition: form-data; name=\"videoFile\";" + "filename=\"a1.jpg\"" + lineEnd);
	                ds.writeBytes(lineEnd);
	                ds.write(chunk, 0, chunk.length);
	                ds.writeBytes(lineEnd);
	                ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
	            }
	
	private void CloseFile() throws IOException
	{
	    ds.flush();
	    ds.close();
	}
	
	/**
	 * Reads the reply byte by byte until end of stream, turning each byte into one char.
	 */
	private String readResponse() throws IOException
	{
	                InputStream responseStream = con.getInputStream();
	                StringBuffer stringBuffer = new StringBuffer();
	                while (true) {
	                    int ch = responseStream.read();
	                    if (ch == -1) {
	                        return stringBuffer.toString();
	                    }
	                    stringBuffer.append((char) ch);
	                }
	}
	}
	    /**
	     * Returns 1 once the request is written and its reply read, and 0 if any step throws.
	     */
	    private int uploadFilechunk(int curchunk,byte[] chunk)
	    {
	    	ConnectToPhp php = new ConnectToPhp();
	    	
	    	try 
	    	{	             

	            php.Connect(upLoadServerUri);
	            php.addParam("fnm",Global.extractFileName(FileName));
	            // chunkno comes from CurtChunk, which equals curchunk for the task that called
	            // this.
	            php.addParam("chunkno",""+CurtChunk);
	            php.addParam("totChunk",""+totChunk);
	            php.addParam("compidfromClient",""+Global.CompId);
	            php.addParam("compidOnServer",""+Global.CompIdOnServer);
	            php.addParam("userid",""+Global.UserId);
	            if(ServerEntryId != null)
	            	 php.addParam("entryid",""+ServerEntryId);
	            
	            php.addFileChunk("a.jpg", chunk);
	            php.CloseFile();
	            // Reading the response sends the request; an HTTP error status throws, failing the chunk.
	            sResponse = php.readResponse();
	            return 1;
	    	}
	    	catch(Exception ex)
	    	{
	    		return 0;
	    	}
	    }
}
