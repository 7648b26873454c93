/*
 * Runs a TCP sync client for a set of local SQLite tables. A connect step opens a socket to the
 * entered host and port, and a sync step first uploads local rows table by table, then downloads
 * server blocks until the server reports the sync as done. Each exchange is one AsyncTask that
 * writes a message and reads a single reply line, and its onPostExecute starts the next task, so
 * exchanges run one after another. The socket, its two streams, tblCnt, the table list and the
 * last-sync fields are activity state shared by these tasks. The last-sync position is loaded from
 * per-company preferences at start, updated by every downloaded block, sent back with each
 * download request, and saved only when the server reports syncdone.
 */
package com.WellaLin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.Global;
import com.Account.ChanakyaB2B.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketClient extends Activity {

	EditText hostnameEditText;
	TextView txtRcvData,txtStatus;
	Button butConnect,butSync;
	Handler updateConversationHandler;
	/**
	 * Assigned by ConnectAsyncTask and set to null by the sending tasks when the server closes the
	 * stream; onDestroy closes it if it is still connected.
	 */
	Socket socket;
	private ProgressDialog pDialog;
	
	/**
	 * Private app file holding the last host that connected; SaveHostNameInFile writes it and
	 * ReadIP reads it back.
	 */
	private static final String FILENAME = "ipadd";
	/**
	 * Base name of the preferences file; Global.CompId is appended so each company keeps its own
	 * sync position.
	 */
	public static final String MY_PREFS = "SharedPreferences";
	
	
	/**
	 * Reader and writer over the socket, opened once after a successful connect; each exchange
	 * writes one message and then reads exactly one line as the reply.
	 */
	private BufferedReader input;
	Long StartOffset;
	private DataOutputStream dataOutputStream;
	/**
	 * Set from each received block: IsHavingSubTable says whether its rows carry sub_tb lines,
	 * IsSyncDone ends the download loop, and IsThisTableFirstTime allows a table to be cleared on
	 * a first sync.
	 */
	private boolean IsHavingSubTable = false;
	private boolean IsSyncDone = false;
	private boolean IsThisTableFirstTime = false;
	/**
	 * Download position: the server's last record id, a table index into tableDetails and the sync
	 * time text; lastsyncon starts empty when no sync has been saved for this company.
	 */
	private Long lastSyncId = 0L;
	private int lastSyncTbl = 0;
	private String lastsyncon = null;
	
	
	/**
	 * Tables taking part in the sync, in upload order; position i is tblCnt i+1 when sending and
	 * is the table id the server gives in lastsyntblid when receiving.
	 */
	private ArrayList<cTableToUpdate> tableDetails = new ArrayList<cTableToUpdate>();
	/**
	 * Each entry gives a table, its reference fields as comma-separated field-table.field items, a
	 * sub table name, and the sub table's references in the same form. The order puts each
	 * referenced table before the tables that refer to it.
	 */
	private void InitTableDet()
	{
		
		tableDetails.add(new cTableToUpdate("act_type","","","")); //tblCnt =1
		
		tableDetails.add(new cTableToUpdate("mst_party","f3-act_type.f0","","")); //tblCnt =2
		
		tableDetails.add(new cTableToUpdate("mst_item","","","")); //tblCnt =3
		tableDetails.add(new cTableToUpdate("cash_tran","f2-mst_party.f0,f8-mst_party.f0","","")); // tblCnt =4
		
		// Only entry with a sub table: cre_sale rows carry cre_sale_item lines, whose f3 refers to
		// mst_item.f0.
		tableDetails.add(new cTableToUpdate("cre_sale","f1-mst_party.f0,f17-mst_party.f0","cre_sale_item","f3-mst_item.f0"));
		
	}
	
	private String ReadIP()
	{
		String stringReturn= "10.0.0.7";
		
		try{
	        FileInputStream stream = openFileInput(FILENAME);
	        // available() sizes the buffer to the whole file, so the first read takes all of it
	        // and the next read returns -1, which ends the loop.
	        byte[] buffer = new byte[stream.available()];
	        while (stream.read(buffer) > 0) { // an empty file reads nothing and keeps the default
	            stringReturn = new String(buffer);
	        }
	        stream.close();
	    }
	    catch (FileNotFoundException e) {
	        Toast.makeText(this, "Request failed: " + e.toString(), Toast.LENGTH_SHORT).show();
	        if (stringReturn.equals(""))
	        	return "10.0.0.7";
	        else
	        	return stringReturn;
	    } 
	    catch (IOException e) { 
	        Toast.makeText(this, "Request failed: " + e.toString(), Toast.LENGTH_SHORT).show();
	        if (stringReturn.equals(""))
	        	return "10.0.0.7";
	        else
	        	return stringReturn;
	    }
	    catch(Exception e){
	    	 Toast.makeText(this, "Request failed: " + e.toString(), Toast.LENGTH_SHORT).show();
	    	 if (stringReturn.equals(""))
		        	return "10.0.0.7";
		        else
		        	return stringReturn;
	    }
	    if (stringReturn.equals(""))
	    	stringReturn="10.0.0.7";
	    return stringReturn;
	    
	}
	

	
	/**
	 * Loads the position saved by UpdateLastSyncTime; the defaults (an empty time, table 0 and
	 * record 0) mark a first sync.
	 */
	private void GetLastSyncDateandTime()
	{
		SharedPreferences prefs = getSharedPreferences(MY_PREFS + Global.CompId, MODE_PRIVATE);
		lastsyncon=prefs.getString("syncdatetime","");
		lastSyncTbl=prefs.getInt("syncTbleId",0);
		lastSyncId=prefs.getLong("syncId",0);
	}
	
	/**
	 * Builds the position sent with each download request, e.g. date empty, tblid 0, recid 0 and
	 * tblnm act_type on a first sync.
	 */
	public String getLastSynTimeInJson()
	{
		JSONObject jsonO = new JSONObject();
		try
		{
			jsonO.put("date",lastsyncon);
			jsonO.put("tblid",lastSyncTbl);
			jsonO.put("recid",lastSyncId);
			// If lastSyncTbl falls outside tableDetails, this throws and the catch drops only
			// tblnm, since the three earlier keys are already in place.
			jsonO.put("tblnm",tableDetails.get(lastSyncTbl).getTableName());
			
		}
		catch (Exception e) {
		}
		return jsonO.toString();
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.socket_client);
        
        // tableDetails must be filled before any sync task runs, since every send and receive step
        // indexes it.
        InitTableDet();
        GetLastSyncDateandTime();
        String ip=ReadIP();
       
        View tv = findViewById(com.Account.control.R.id.txtIp);
        ((TextView)tv).setText("hostname / IP:");
        
        txtRcvData = (TextView) findViewById(com.Account.control.R.id.txtRcvData);
        
        tv = findViewById(com.Account.control.R.id.edtIp);
        
       
        hostnameEditText = (EditText) tv;
        
        hostnameEditText.setText(ip);
        hostnameEditText.setSingleLine(true);
        updateConversationHandler = new Handler();
        
        tv = findViewById(com.Account.control.R.id.txtPort);
        ((TextView)tv).setText("port:");
        
        tv = findViewById(com.Account.control.R.id.edtPort);
        EditText port = (EditText)tv;
        port.setText("8080");
        port.setSingleLine(true);
        
        tv = findViewById(com.Account.control.R.id.txtData);
        ((TextView)tv).setText("data to send:");
        
        tv = findViewById(com.Account.control.R.id.edtData);
        final EditText dataEditText = (EditText)tv;
        // Prefilled with a request naming the host read above; the text is passed to
        // ConnectAsyncTask as its third parameter.
        dataEditText.setText("GET / HTTP/1.1\r\nHost: " + ip + "\r\n\r\n");

        final TextView textOut = new TextView(this);
        ScrollView sv = new ScrollView(this);
        sv.addView(textOut);

        
        butConnect = (Button)findViewById(com.Account.control.R.id.butConnect);
        butSync = (Button)findViewById(com.Account.control.R.id.butSync);
        // Sync stays disabled until ConnectAsyncTask has opened the socket streams that every sync
        // task writes to and reads from.
        butSync.setEnabled(false);
        final EditText edtPort=port;
        butConnect.setOnClickListener(new View.OnClickListener() {

     @Override
     public void onClick(View v) {
            // Disabled so a second tap cannot open another socket while this one connects;
            // ConnectAsyncTask re-enables it only when connecting fails.
            butConnect.setEnabled(false);
      new ConnectAsyncTask(SocketClient.this).
      execute(hostnameEditText.getText().toString(),
        edtPort.getText().toString(),
        dataEditText.getText().toString());
     }});
        txtStatus =  (TextView)findViewById(com.Account.control.R.id.txtOutput);
        txtStatus.setText("output:");
    }
	// Stores one block of table data received from the server into the local tables
	public void SaveDataIntoAndroid(String jsonStr)
	{
		
		// Expects lastsyncrecid, lastsyntblid, lastsyncon, syncdone and IsThisTableFirstTime, plus
		// an object named after the table holding field, IsHavingSubTable and the Param.VALUE
		// rows.
		try{
			JSONObject jsonO = new JSONObject(jsonStr);
			// The position and flags are stored before any row is read, so they take effect even
			// when a later row fails to parse.
			lastSyncId=Long.parseLong(jsonO.get("lastsyncrecid").toString());
			lastSyncTbl=Integer.parseInt(jsonO.get("lastsyntblid").toString());
			lastsyncon=jsonO.get("lastsyncon").toString();
			IsSyncDone=Boolean.parseBoolean(jsonO.get("syncdone").toString());
			IsThisTableFirstTime= Boolean.parseBoolean(jsonO.get("IsThisTableFirstTime").toString());
			// When syncdone is true, no table data is read from the block.
			if (IsSyncDone==false)
			{
			int tblId = 0;
			// lastsyntblid is used as a 0-based index into tableDetails, e.g. 1 selects mst_party.
			tblId = Integer.parseInt(jsonO.get("lastsyntblid").toString());
			DynaTable1 dt11;
			List<String> entrycoll;
			List<Integer> missingFldcoll;
			JSONArray jsonF;
			JSONArray jsonV;
			JSONObject jsonObjValue;
			String tblNm=tableDetails.get(tblId).getTableName();
			dt11 = new DynaTable1(getBaseContext(), tblNm);
    		SQLiteDatabase SqLdb=dt11.getWritableDatabase();
    		// lastsyncon now holds the server's value. DeleteFromTable is called with an empty
    		// condition only when that value is empty and the server flags this block as the
    		// table's first.
    		if (lastsyncon.equals("") && IsThisTableFirstTime)
    				dt11.DeleteFromTable("");
    		jsonO=jsonO.getJSONObject(tblNm);
    		jsonF=jsonO.getJSONArray("field");
    		IsHavingSubTable=Boolean.parseBoolean(jsonO.get("IsHavingSubTable").toString());
			entrycoll = new ArrayList<String>();
			boolean isEntryExist=false;
    		for (int i = 0; i < jsonF.length(); i++) {
    			entrycoll.add(jsonF.getString(i));
                   
            }
    		// Completed below with the local id of the row to update; f0 serves as each table's id
    		// field.
    		String whereEntryId="f0= ";
    		// indexes of the received fields that the local table does not have
    		missingFldcoll = new ArrayList<Integer>();
    		for (int i = 0; i < jsonF.length(); i++) {
    			
    			if (dt11.isFieldExist(jsonF.getString(i))==false)
    				missingFldcoll.add(i);
                   
             }
    		
    		// Reference positions are found by name in the received field list and kept in the
    		// shared cTableToUpdate, which the row loop reads; on a first sync no references are
    		// rewritten.
    		if (tableDetails.get(tblId).getRefFldCount() > 0 && lastsyncon.equals("")==false)
    		{
    			for (int i = 0; i < tableDetails.get(tblId).getRefFldCount(); i++) {
        			
        			// A name missing from the received fields gives index -1, and jsonV.put at -1
        			// then throws, ending the whole block in the catch.
        			tableDetails.get(tblId).setFromFldIndx(i,entrycoll.indexOf(tableDetails.get(tblId).getFromFldNm(i)));
                       
                 }
    		}
    		
    		// Rows are keyed "0", "1", ... in order; each is an object whose main_tb array starts
    		// with the server's row id.
    		jsonObjValue = jsonO.getJSONObject("Param.VALUE");
    		long oldId=0;
    		for (int k = 0; k < jsonObjValue.length(); k++) {
    			JSONObject jsonIn=jsonObjValue.getJSONObject(String.valueOf(k));
    			jsonV=jsonIn.getJSONArray("main_tb");
    			oldId=Long.parseLong(jsonV.get(0).toString());
    			// On a first sync, oldId stays the server id and isEntryExist stays false, so
    			// server row 42 is inserted locally with f0 42.
    			if (lastsyncon.equals("")==false)
    			{
	    			for (int m = 0; m < tableDetails.get(tblId).getRefFldCount(); m++) {
		    			DynaTable1 dt1;
		    			dt1 = new DynaTable1(getBaseContext(), tableDetails.get(tblId).getRefTableNm(m));
		    			// Rewrites the reference value in jsonV with what getRefFieldVal returns
		    			// from the referenced table, so the stored row holds the looked-up value
		    			// rather than the received one.
		    			long refId=dt1.getRefFieldVal(jsonV.optLong(tableDetails.get(tblId).getFromFldIndx(m)),tableDetails.get(tblId).getRefTableNm(m), tableDetails.get(tblId).getRefFldNm(m));
		    			
		    			jsonV.put(tableDetails.get(tblId).getFromFldIndx(m),refId);
		    		}
			    	// A non-zero result is the local row to update; zero means a new row, which
			    	// takes the next local id from getnxtId.
			    	oldId=new DynaTable1(getBaseContext(),tblNm).checkIfEdtEntry(oldId);
			    	if (oldId != 0)
			    		isEntryExist = true;
			    	else
			    	{
			    			isEntryExist=false;
			    			oldId=dt11.getnxtId(tblNm,"");
			    	}
    			}
    			ContentValues values = new ContentValues();
    			String tempLocalId="";
    			// Fields the local table lacks, and JSON nulls (which getString renders as the
    			// text null), are left out of the row.
    			for (int l = 0; l < jsonV.length(); l++) {
    				Log.d("aaa",jsonV.getString(l));
    				if (missingFldcoll.contains(l)==false && jsonV.getString(l).equals("null") == false)
    					values.put(jsonF.getString(l), jsonV.getString(l));
    				
    				if (l==0)
    					tempLocalId=jsonV.getString(l);
                    
    			}
    			// The received first value is kept as lastSyncId and stored in localidFrmClient,
    			// so after the loop lastSyncId is the last row's received id.
    			lastSyncId=Long.parseLong(tempLocalId);
    			values.put("localidFrmClient",Long.valueOf(lastSyncId));
    			values.put("issyncdone","true");
				if (isEntryExist)
				{	
					// On update the received id is not written, so the local f0 matched by the
					// WHERE clause stays unchanged.
					values.remove(jsonF.getString(0));
					SqLdb.update(tblNm,values,whereEntryId + oldId,null );
				}
				else
				{
					
					// Overrides any received f0 with oldId, which is the server id on a first sync
					// and a new local id otherwise.
					values.put("f0",Long.valueOf(oldId));
					SqLdb.insert(tblNm,null,values);
				}
				
				if (IsHavingSubTable)
				{
					// Sub tables are keyed from "1"; each gives its name, its field list and its
					// lines under sub_tb_val, also keyed from "1".
					JSONObject jsonObjValue1 = jsonIn.getJSONObject("sub_tb");
		    		for (int l = 0; l < jsonObjValue1.length(); l++) {
		    			JSONObject jsonObjValue2 = jsonObjValue1.getJSONObject(String.valueOf(l+1));
		    			String tblNm1= jsonObjValue2.getString("subtbnm");
		    			JSONArray jsonSubF= jsonObjValue2.getJSONArray("sub_tb_fld");
		    			JSONObject jsonObjValue3;
		    			jsonObjValue3 = jsonObjValue2.getJSONObject("sub_tb_val");
		    			
	    				List<String> subtblFldcoll = new ArrayList<String>();
		    			for (int i = 0; i < jsonSubF.length(); i++) {
		    				subtblFldcoll.add(jsonSubF.getString(i));
		    			
		    			}
		    			
		    			
		        		
		        		// Same index lookup as for the main table, kept in the sub-reference slots
		        		// of the same cTableToUpdate.
		        		if (tableDetails.get(tblId).getSubRefFldCount() > 0 && lastsyncon.equals("")==false)
		        		{
		        			for (int i = 0; i < tableDetails.get(tblId).getSubRefFldCount(); i++) {
		            			
		        				tableDetails.get(tblId).setSubFromFldIndx(i,subtblFldcoll.indexOf(tableDetails.get(tblId).getSubFromFldNm(i)));
		                           
		                     }
		        		}
		        		
		        		
		        		DynaTable1 dt1 = new DynaTable1(getBaseContext(), tblNm1);
		        		// All lines of this parent are deleted before the received ones are
		        		// inserted, so a resent row replaces its lines instead of adding to them.
		        		dt1.DeleteFromTable("f1=" + oldId);
		        		
			    		List<Integer> subMissingFldcoll = new ArrayList<Integer>();
			    		
			    		for (int i = 0; i < jsonSubF.length(); i++) {
			    			
			    			if (dt1.isFieldExist(jsonSubF.getString(i))==false)
			    				subMissingFldcoll.add(i);
			    			
			             }
			    		
			    		//the array start from 1
			    		for (int m = 0; m < jsonObjValue3.length() ; m++) {
			    			ContentValues valuesSub = new ContentValues(); // one line's values, none of the line before
			    			JSONArray jsonSubV=jsonObjValue3.getJSONArray(String.valueOf(m+1));
			    			for (int k1 = 0; k1 < tableDetails.get(tblId).getSubRefFldCount(); k1++) {
				    			DynaTable1 dt2;
				    			dt2 = new DynaTable1(getBaseContext(), tableDetails.get(tblId).getSubRefTableNm(k1));
				    			// Each line's reference value is swapped for the one
				    			// getRefFieldVal returns, at the positions found above.
				    			long refId=dt2.getRefFieldVal(Long.parseLong(jsonSubV.get(tableDetails.get(tblId).getSubFromFldIndx(k1)).toString()),tableDetails.get(tblId).getSubRefTableNm(k1), tableDetails.get(tblId).getSubRefFldNm(k1));
			    				
			    				jsonSubV.put(tableDetails.get(tblId).getSubFromFldIndx(k1),refId);
			    				
			    			}
			    			for (int i = 0; i < jsonSubV.length(); i++) {
			    				
				    			if (subMissingFldcoll.contains(i)==false && jsonSubV.getString(i).equals("null") == false)
				    				valuesSub.put(jsonSubF.getString(i),jsonSubV.getString(i));
		                           
		                     }
			    			
			    			// f1 links every line to the local id of its parent row, overriding
			    			// any received f1.
			    			valuesSub.put("f1",Long.valueOf(oldId));
			    			SqLdb.insert(tblNm1,null,valuesSub);
			    		}
			    		
		    		}
		    	}	
    		}
    		}
		}
		catch(Exception e)
		{
			Log.e("Error - ",e.toString()); // getMessage() may be null, and Log throws on a null message
		}
		
	}
	
	/**
	 * Builds the upload for the table at tblCnt-1, or returns null when getTableInKnJson gives
	 * nothing, which makes callers advance tblCnt. The result is StartChar followed by a
	 * one-element JSON array holding the table object.
	 */
	public String getUpdateFromAndroidInJson()
	{
		JSONObject jsonTbl=null;
		DynaTable1 dt1 = new DynaTable1(getBaseContext(), "Invoice_Item_temp");
    	jsonTbl = dt1.getTableInKnJson(tableDetails.get(tblCnt-1).getTableName(),"",tableDetails.get(tblCnt-1).getRefFldString());
    	if (jsonTbl==null)
    	return null;
    	if (tableDetails.get(tblCnt-1).getSubTabNm().equals("")==false)
    		AddSubTableInJson(dt1, jsonTbl, tableDetails.get(tblCnt-1));
    	JSONArray jsonA = new JSONArray();
		jsonA.put(jsonTbl);
		
		String retVal =commEnum.StartChar.getValueInChar()
				+ jsonA.toString(); 
		return retVal;
	}
	
	// Sends each row with its sub table lines, in the shape the server sends them back:
	// {"main_tb":[row],"sub_tb":{"1":{"subtbnm","sub_tb_fld","sub_tb_val":{"1":[line],...}}}},
	// the lines' reference fields carrying the server ids (localidFrmClient) of the rows they name
	private void AddSubTableInJson(DynaTable1 dt1, JSONObject jsonTbl, cTableToUpdate tbl)
	{
		try
		{
			JSONObject jsonObjValue = jsonTbl.getJSONObject("Param.VALUE");
			for (int k = 0; k < jsonObjValue.length(); k++) {
				JSONArray jsonV = jsonObjValue.getJSONArray(String.valueOf(k));
				// A row's lines are those whose f1 equals the row's first value.
				Cursor cursor = dt1.getWritableDatabase().rawQuery("select * from " + tbl.getSubTabNm() + " where f1=?", new String[] { jsonV.getString(0) });
				JSONArray jsonSubF = new JSONArray();
				JSONObject jsonSubV = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					jsonSubF.put(cursor.getColumnName(i));
				while (cursor.moveToNext()) {
					JSONArray js = new JSONArray();
					for (int i = 0; i < cursor.getColumnCount(); i++)
						js.put(cursor.getString(i) == null ? "0" : cursor.getString(i));
					for (int m = 0; m < tbl.getSubRefFldCount(); m++) {
						int ind = cursor.getColumnIndex(tbl.getSubFromFldNm(m));
						// A zero from getNewFieldVal leaves the local reference value as it is.
						long id = dt1.getNewFieldVal(cursor.getLong(ind), tbl.getSubRefTableNm(m), tbl.getSubRefFldNm(m));
						if (id != 0)
							js.put(ind, id);
					}
					// Keys run 1, 2, 3 as lines are read, matching the numbering the receive side
					// expects.
					jsonSubV.put(String.valueOf(jsonSubV.length() + 1), js);
				}
				cursor.close();
				JSONObject jsonSub = new JSONObject().put("subtbnm", tbl.getSubTabNm()).put("sub_tb_fld", jsonSubF).put("sub_tb_val", jsonSubV);
				// The plain row array under key k is replaced by an object, giving the
				// main_tb/sub_tb shape that SaveDataIntoAndroid reads.
				jsonObjValue.put(String.valueOf(k), new JSONObject().put("main_tb", jsonV).put("sub_tb", new JSONObject().put("1", jsonSub)));
			}
		}
		catch(Exception e)
		{
			Log.e("Error - ",e.getMessage());
		}
	}

	/**
	 * 1-based position in tableDetails of the table being uploaded; shared by the send tasks,
	 * getUpdateFromAndroidInJson and UpdatedServerResponse.
	 */
	int tblCnt=1;
	
	/**
	 * Starts a sync: the upload begins again from the first table, and the shared dialog is
	 * dismissed by AsyncWaitforVBData when syncdone arrives.
	 */
	public void onSyncData(View v)
	{
		tblCnt=1;
		pDialog = new ProgressDialog(SocketClient.this);
		pDialog.setMessage("Please Wait, Syncing Data  ...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(true);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();
		txtRcvData.setText("");
		new AsyncGetUpdateFromAndroidInJson().execute();
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Releases the socket when the activity is destroyed; a failure to close is ignored.
        if(socket != null && socket.isConnected()){
         try {
          socket.close();
         } catch (Exception e) {
         }
        }
        
    }
    /**
     * Opens the socket on a background thread behind a progress dialog. On success it opens the
     * streams and enables sync; on failure it shows the exception and re-enables connect.
     */
    private class ConnectAsyncTask extends AsyncTask<String, Void, String>{
        
        /**
         * Its own dialog, separate from the activity's sync dialog.
         */
        private ProgressDialog pDialog;
        Activity activity;
        ConnectAsyncTask(Activity activity)
        {
        this.activity = activity;
        }
        Exception ioException = null; // an IOException, or the IllegalArgumentException of a port that is empty, not a number or out of range
        @Override
        protected void onPreExecute() {
         super.onPreExecute();
         pDialog = new ProgressDialog(SocketClient.this);
           pDialog.setMessage("Please Wait, Connecting   ...");
           pDialog.setIndeterminate(false);
           pDialog.setCancelable(true);
           pDialog.setCanceledOnTouchOutside(false);
           pDialog.show(); 
        }
        
        @Override
        protected String doInBackground(String... params) {
         
         StringBuilder response = new StringBuilder();
         
         try {
          // Stored in the activity field so that later tasks and onDestroy use the same socket.
          socket = new Socket();
          // Resolves the host, parses the port and waits at most 4000 ms; an unknown host surfaces
          // as an IOException.
          socket.connect((new InetSocketAddress(InetAddress.getByName(params[0]), 
           Integer.parseInt(params[1]))),4*1000);
          
         } 
         catch (IOException | IllegalArgumentException e) {
          ioException = e;
          return "error";
         }
         
         // An empty result means success; onPostExecute checks ioException rather than this
         // string.
         return response.toString();
        }
        @Override
        protected void onPostExecute(String result) {
         
         if(ioException!=null){
          
          pDialog.dismiss();
          butConnect.setEnabled(true);
          AlertDialog.Builder alert = new AlertDialog.Builder(SocketClient.this);
          alert.setTitle("Chanakya Account");
          alert.setMessage("Error - " + ioException.toString());
          alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int whichButton) {
            txtStatus.setText("Error");
           }
          });
          alert.show();
         }
         else{
          pDialog.dismiss();
          txtStatus.setText("Connected");
          butConnect.setEnabled(false);
          butSync.setEnabled(true);
          
          // Only a host that connected is saved, so ReadIP offers it next time.
          SaveHostNameInFile();
          try {
          // Opened here on the UI thread and then used by every sync task.
          dataOutputStream = new DataOutputStream(socket.getOutputStream());
          input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        }
        catch (IOException e) {
          
          e.printStackTrace();
         }
         
         }
         
        }
        
       }
    /**
     * Overwrites the host file with the entered host; an empty field leaves the file as it is, and
     * write errors are ignored.
     */
    private void SaveHostNameInFile() {
        
        String hostname = hostnameEditText.getText().toString();
        if(hostname.length()>0){
         FileOutputStream fos;
           try {
            fos = openFileOutput(FILENAME, MODE_PRIVATE);
            fos.write(hostname.getBytes());
            fos.close();
            } 
            
            catch (Exception e) {
           
          }
           }
       }
	
	/**
	 * Called only from AsyncWaitforVBData once syncdone is true; a new activity reads these values
	 * back in GetLastSyncDateandTime.
	 */
	private void UpdateLastSyncTime()
	{
		SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS + Global.CompId, MODE_PRIVATE).edit();
		
		editor.putString("syncdatetime",lastsyncon);
		editor.putInt("syncTbleId",lastSyncTbl);
		editor.putLong("syncId",lastSyncId);
		editor.commit();
	}
    
    /**
     * Appends a line to the received-data view, or sets the status to a connection error when
     * isConnected is false. Background threads post it through updateConversationHandler, and
     * UI-thread code runs it directly.
     */
    class  updateUIThread implements Runnable {
         private String msg;
         private boolean IsConnected;
         public updateUIThread(String str,boolean isConnected) {
        	 
        	 this.msg = str;
         
        	 this.IsConnected=isConnected;
         }
         @Override
         public void run() {
        	 if (this.IsConnected)
    		 {
        		 txtRcvData.append("\n"+msg);
    		 }
        	 else
        		 txtStatus.setText("Error in Connection");
         }
    }
    
    /**
     * One download exchange: sends the request, reads one reply line and stores it when it starts
     * with StartChar; onPostExecute chains the next request until syncdone.
     */
    class AsyncWaitforVBData extends AsyncTask<String, Void, String> {
  	  
  	  String MsgToSnd;
  	  
  		public AsyncWaitforVBData(String MsgToSnd1) {
  			this.MsgToSnd=MsgToSnd1;
  		}

  		@Override
  		protected void onPreExecute() {

  		}

  		@Override
  		protected String doInBackground(String... arg0) {
  			try {
  				
  				
  				// Posted rather than run, because view changes must happen on the UI thread.
  				updateConversationHandler.post(new updateUIThread("Sending.." + MsgToSnd,true));
  				dataOutputStream.writeBytes(MsgToSnd.toString());
  				String recString=""; 
  				
  						
  					// Blocks until the server sends a full line; null means the server closed the
  					// connection.
  					recString =	input.readLine();
  					
  					if (recString == null)
  					{
  						socket = null;
  						return "false";
  					}
  					char ch = recString.charAt(0);
  					
  					// Lines that start with any other character are read and dropped.
  					if ((byte)ch == commEnum.StartChar.getValueInChar())
  					{
  						SaveDataIntoAndroid(recString.substring(1));
  					}
  				
  			} 
  			catch (IOException e) 
  			{
  					
  					e.printStackTrace();
  					return "false";
  			}
  			return "done";
  		}

  		@Override
  		protected void onPostExecute(String str1) {
  			// After a failed exchange the chain stops here.
  			if (str1.equals("done")==false) return;
  			// IsSyncDone was set by SaveDataIntoAndroid from this reply, and the next request
  			// carries the position that reply stored.
  			if (IsSyncDone)
  			{
  				UpdateLastSyncTime();
  				pDialog.dismiss();
  				
  			}
  			else
  			{
  				new AsyncWaitforVBData(""+commEnum.AllTableFromClientCompleted.getValueInChar()+getLastSynTimeInJson()).execute();
  			}
  		}

  	  }
    
    /**
     * Finds the first table from tblCnt onward that has rows to upload, doing the database reads
     * off the UI thread, then either sends it or starts the download when no table is left.
     */
    class AsyncGetUpdateFromAndroidInJson extends AsyncTask<String, Void, String> {
      	  
      	  String MsgToSnd;

      		@Override
      		protected void onPreExecute() {

      		}

      		@Override
      		protected String doInBackground(String... arg0) {
      			
      			String retVal = null;
      			retVal = getUpdateFromAndroidInJson();
      			// E.g. with five tables and nothing to send, tblCnt goes from 1 to 5 and the loop
      			// ends with null.
      			while (retVal==null && tblCnt < tableDetails.size())
      			{
      				tblCnt++;
      				retVal = getUpdateFromAndroidInJson();
      			}
      			
      		return retVal;
      		}

      		@Override
      		protected void onPostExecute(String str1) {
      			try
      			{
      				// Nothing left to upload, so the download requests start straight away.
      				if (str1==null && tblCnt >= tableDetails.size())
          			{
      					new AsyncWaitforVBData(""+commEnum.AllTableFromClientCompleted.getValueInChar()+getLastSynTimeInJson()).execute();
      					return;
          			}
      			}
      			catch(Exception e)
      			{
      				Log.e("chanakya","error-"+e.getMessage());
      				return;
      			}
      			new asyncSendUpdateFromAndroid(str1).execute(); // its result comes to its own onPostExecute, so the UI thread does not wait
      			
      		}

      	  }
      
   /**
    * Control characters that frame socket messages: StartChar marks table data in both directions,
    * updateResponsefromServer marks the reply to an upload, and AllTableFromClientCompleted starts
    * each download request.
    */
   private enum commEnum
    		
     {
    		
    	   	StartChar(0x17),
    	   	tableDataEnd(0x1A),
    	   	EntryEnd(";".charAt(0)),
    	   	EntryLocalIdEnd(0x18),
    	   	FieldValEntryEnd(0x19),
    	   	FieldValSeperator(0x1b),
    	   	RefFieldSeperator(0x1c),
    	   	RefTableSepeator(0x1d),
    	   	RefTableStart(0x1e),
    	   	updateResponsefromServer(0x1f),
    	   	AllTableFromClientCompleted(0x20);
    	   	 
    	   	private int _value;
    	 
    	   	//Constructor
    	   	commEnum(int Value) {
    	      this._value = Value;
    	   }
    	 
    	   	public char getValueInChar() {
    	      return (char)this._value;
    	   }
    	   	
    	     }
   /**
    * One upload exchange: sends a table message, reads one reply line and applies it;
    * onPostExecute then prepares the next upload or starts the download.
    */
   class asyncSendUpdateFromAndroid extends AsyncTask<String, String, String> {
 	  String MsgToSnd = null;
 	  /**
 	   * Set when the server closes the stream during this exchange.
 	   */
 	  boolean mclosed = false;
 		public asyncSendUpdateFromAndroid(String MsgToSnd1) {
 			this.MsgToSnd=MsgToSnd1;
 		}

 		@Override
 		protected void onPreExecute() {
 			super.onPreExecute();
 			// Run directly, since onPreExecute already runs on the UI thread.
 			updateUIThread ui = new updateUIThread("Sending.."+MsgToSnd,true);
 			ui.run();
 		

 		}

 		@Override
 		protected String doInBackground(String... arg0) {
 			String recString=""; 
 			try {
 				
 				updateConversationHandler.post(new updateUIThread("Sending.."+MsgToSnd,true));
 				// A failed write is only printed; the reply is still awaited, and a missing reply
 				// ends the exchange.
 				dataOutputStream.writeBytes(MsgToSnd.toString());
 				
 			} 
 			catch (IOException e) 
 			{
 					
 					e.printStackTrace();
 			}
 			try
 			{
 				
 					recString =	input.readLine();
 					// Closed stream: the socket is dropped and the status shows the error.
 					if (recString == null)
 					{
 						mclosed=true;
 						socket = null;
 						updateUIThread ui = new updateUIThread("connection closed-failed",false);
 						updateConversationHandler.post(ui);
 						return "false";
 					}
 					char ch = recString.charAt(0);
 					
 					// Both checks test the first character; a line with neither prefix is read and
 					// ignored.
 					if (ch == commEnum.updateResponsefromServer.getValueInChar())
 					{
 						UpdatedServerResponse(recString.substring(1));
 					}
 					if (ch == commEnum.StartChar.getValueInChar())
 					{
 						StringToJson(recString.substring(1));
 					}
 				
 				
 			}
 			catch(IOException e)
 			{
 				
 				e.printStackTrace();
 				return "false";
 			}
 			return "done";
 		}
 		/**
 		 * Applies the server's reply to an upload: each upvalue entry marks one local row of the
 		 * current table as synced.
 		 */
 		private void UpdatedServerResponse(String str)
 		{
 			ContentValues values = new ContentValues();
 			DynaTable1 dt = new DynaTable1(getBaseContext(),"mst_party");
 			SQLiteDatabase SqLdb=dt.getWritableDatabase();
 			String tblNm1;
 			JSONObject jsonO;
 			String serverId;
			String clientId;
 			try
 			{
 				jsonO = new JSONObject(str);
 				
 				// tblCnt still names the table just sent, so the marks land in that table.
 				tblNm1 = tableDetails.get(tblCnt-1).getTableName();
 				JSONArray jsonFValues = jsonO.getJSONArray("upvalue");
 				ArrayList<String> arr=new ArrayList<String>();
 																				
 				for (int i = 0; i < jsonFValues.length(); i++) {
 					// each entry is "serverId-clientId"
 					arr = Global.SplitIntoArray(jsonFValues.get(i).toString(), '-');
 					{
 						serverId=arr.get(0);
 						clientId=arr.get(1);
 						// The second part goes into localidfrmclient of the row whose f0 equals
 						// the first part; both keys are set again for each entry, so reusing
 						// values carries nothing over.
 						values.put("localidfrmclient", clientId);
 						values.put("issyncdone","true");
 						
 						SqLdb.update(tblNm1,values,"f0=?",new String[] { serverId });
 					}
 				}
 			}
 			catch(Exception e)
 			{
 				Log.e("Error",e.toString());
 			}
 			
 		}
 				
 		
 		/**
 		 * Parses a StartChar reply as an array of table objects and reads the first one's name,
 		 * fields and row 1; any parse error is swallowed and nothing is stored.
 		 */
 		private void StringToJson(String str)
 		{
 			JSONObject jsonO;
 			String tblNm;
 			try
 			{
 				jsonO = new JSONArray(str).getJSONObject(0);
 				tblNm = jsonO.get("name").toString(); 
 				
 				
 				JSONArray jsonFValues = jsonO.getJSONArray("field");
 				JSONObject jsonObjValue = jsonO.getJSONObject("Param.VALUE");
 				int upSize=jsonObjValue.length();
 				JSONArray vbUpValues = jsonObjValue.getJSONArray("1");
 				Toast.makeText(getApplicationContext(), tblNm, Toast.LENGTH_SHORT).show();
 			}
 			catch(Exception e)
 			{
 				
 			}
 			
 		}

 		@Override
 		protected void onPostExecute(String str1) {
 			if (str1.equals("false") == false)
 			{
 				updateUIThread ui = new updateUIThread(str1,true);
 				ui.run();
 			}
 			else
 				return; // the exchange failed: resending on the same socket would fail again
 			// tblCnt is not advanced first, so the same table is asked for again, and the loop
 			// moves on only when getUpdateFromAndroidInJson returns null.
 			String retVal = null;
  			retVal = getUpdateFromAndroidInJson();
  			while (retVal==null && tblCnt < tableDetails.size())
  			{
  				tblCnt++;
  				retVal = getUpdateFromAndroidInJson();
  			}
 				
 			
  			// E.g. with five tables the loop stops at tblCnt 5 with null, so the download starts.
  			if (retVal==null || tblCnt > tableDetails.size())
 			{
  				
  				String str = commEnum.AllTableFromClientCompleted.getValueInChar()+getLastSynTimeInJson();
 				
 				
 				new AsyncWaitforVBData(str).execute();
 			}
 			else
 			{
  				new asyncSendUpdateFromAndroid(retVal).execute();
 			}
 			
 			
 		}

 	  }
}
