/*
 * Acts as the app's home screen: a five-row list of labelled icons opens the add-match, match
 * list, statistics, profile and settings screens. An options menu repeats the add action and adds
 * about, readme, changelog, license, calendar and exit entries. On creation it asks AboutActivity
 * to show its startup changelog and, while the firstime preference is absent or true, starts the
 * Wizard on top. As an AboutActivity listener it reports the EULA answer and version changes with
 * toasts. The calendar entry views a URL stored in preferences.
 */
package com.elnodor.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The two AboutActivity listener interfaces are satisfied by onEulaAction and onVersionChanged
 * below.
 */
public class Home extends Activity implements AboutActivity.OnStartupEulaListener, AboutActivity.OnStartupChangeLogListener {
	 
	 
	 
	 @Override
	    public void onEulaAction(boolean isAccepted) {
	        if(isAccepted){
	            Toast.makeText(this, "Eula accepted", Toast.LENGTH_SHORT).show();
	        }else{
	            Toast.makeText(this, "Eula refused", Toast.LENGTH_SHORT).show();
	        }
	    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The numeric ids 1 to 7 are the values onMenuItemSelected switches on; the submenu header
        // uses Menu.NONE, so selecting it hits no case.
        menu.add(Menu.NONE, 1, Menu.NONE, "Add match").setIcon(android.R.drawable.ic_menu_add);
        menu.add(Menu.NONE, 5, Menu.NONE, "About").setIcon(android.R.drawable.ic_menu_info_details);
        SubMenu sub = menu.addSubMenu(Menu.NONE, Menu.NONE, Menu.NONE, "More..").setIcon(android.R.drawable.ic_menu_more);
        sub.add(Menu.NONE, 2, Menu.NONE, R.string.aboutactivity_readme);
        sub.add(Menu.NONE, 3, Menu.NONE, R.string.aboutactivity_changelog);
        sub.add(Menu.NONE, 4, Menu.NONE, R.string.aboutactivity_license);
        menu.add(Menu.NONE, 6, Menu.NONE, "Calendar").setIcon(android.R.drawable.ic_menu_my_calendar);
        menu.add(Menu.NONE, 7, Menu.NONE, "Exit").setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Cases 1 to 6 break and fall through to the super call, while case 7 returns true
        // straight after showing its dialog.
        switch (item.getItemId()) {
            case 1:
            	launchAdd();
                break;
            case 2:
                AboutActivity.showReadmeDialog(this);
                break;
            case 3:
                AboutActivity.showChangeLogDialog(this);               
                break;
            case 4:
                AboutActivity.showEulaDialog(this);
                break;
            case 5:
                startAboutActivity();
                break;
            case 6:
            	launchCalendar();
            	break;
            case 7:
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		builder.setMessage("Exit ?")
        		       .setCancelable(false)
        		       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        		           public void onClick(DialogInterface dialog, int id) {
        		        	   // Ends the whole process at once instead of finishing activities,
        		        	   // so no further lifecycle callbacks run.
        		        	   android.os.Process.killProcess(android.os.Process.myPid());
        		           }
        		       })
        		       .setNegativeButton("No", new DialogInterface.OnClickListener() {
        		           public void onClick(DialogInterface dialog, int id) {
        		                dialog.cancel();
        		           }
        		       });
        		AlertDialog alert = builder.create();
        		alert.show();
        		return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }


    /**
     * Set in onCreate and read again later by launchCalendar.
     */
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	AboutActivity.showStartupChangeLog(this);
        super.onCreate(savedInstanceState);
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// The default is true and Home never writes this key, so the Wizard starts on every
    	// creation until the key holds false.
    	if(prefs.getBoolean("firstime", true)){
        	launchWiz();
        	
        }
    	// The layout is still set after launching the Wizard, so Home is built underneath it.
    	setContentView(R.layout.ahome);
        ArrayList<HomeMenuItem> menuList = new ArrayList<HomeMenuItem>();
        // Array order fixes list positions: the click listener below maps position 0 to add, 1 to
        // list, 2 to statistics and 3 to profile.
        HomeMenuItem menu[] = new HomeMenuItem[] { 	
            new HomeMenuItem("Add Match", R.drawable.addorange), 
            new HomeMenuItem("Matches", R.drawable.list),
            new HomeMenuItem("Statistics", R.drawable.stat),
            new HomeMenuItem("Profile", R.drawable.prof),
            new HomeMenuItem("Settings", R.drawable.settings2)
            };
        
        for(int i=0; i< menu.length;i++){
            menuList.add(menu[i]);
        }
         
        
        // Each row map uses the keys "image" and "name". These match the from array, so
        // SimpleAdapter binds the drawable id to personImage and the label to personName.
        ArrayList<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
        for (int i = 0; i < menuList.size(); i++ ) {
            final HomeMenuItem it = menuList.get(i);
            final HashMap<String, Object> menuMap = new HashMap<String, Object>();
            menuMap.put("image", it.getPhotoRes());
            menuMap.put("name", it.getName());
            data.add(menuMap);
        }
         
        String[] from = {"image", "name"};
         
        SimpleAdapter adapter = new SimpleAdapter (
                getApplicationContext(),
                data,
                R.layout.buthome,
                from,
                new int[] { R.id.personImage, R.id.personName }
                );
         
        ListView personListView = ( ListView ) findViewById( R.id.personListView );
        personListView.setAdapter(adapter);
         
        personListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 each open a fixed screen; any other position, which with five
                // rows is only 4, opens Preferences.
                if(position == 0){
                    launchAdd();
                }
                else if(position == 1){
                    launchList();
                }
                else if(position == 2){
                    launchQuery();
                }
                else if(position == 3){
                    launchProfile();
                }
                else{
                	launchPref();
                }
            }
        });
 
    }
    
    /**
     * Ends Home directly; the super call is not made.
     */
    public void onBackPressed() {
        finish();
        return;
    }

    public void launchAdd(){
    	Intent i = new Intent(this, AddMatch.class);
    	startActivity(i);
   }
    
    public void launchProfile(){
    	Intent i = new Intent(this, Profile.class);
    	startActivity(i);
   }
    
    public void launchQuery(){
    	Intent i = new Intent(this, Query.class);
    	startActivity(i);
   }
    
    public void launchWiz(){
    	Intent i = new Intent(this, Wizard.class);
    	startActivity(i);
   }
    
    public void launchCalendar(){
    	// Without a stored calendar value, a fixed web address is used; the string is parsed as
    	// given and handed to whichever app can view it.
    	String url = prefs.getString("calendar", "http://www.google.com");
      	 Intent intent = new Intent(Intent.ACTION_VIEW);
      	 intent.setData(Uri.parse(url));
      	 startActivity(intent);
   }
    
    
    
    
    public void launchPref(){
		Intent i = new Intent(this, Preferences.class);
		startActivity(i);
    }
    
   

public void launchList(){
    	Intent i = new Intent(this, ListMatch.class);
    	startActivity(i);
   }

private void startAboutActivity() {
    Intent intent = AboutActivity.getAboutActivityIntent(this,
    		"Example Author", 
    		"http://apps.example", 
    		"author@apps.example", 
    		null, 
    		true, 
    		"Sample Studio", 
    		"http://apps.example/info/");
    startActivity(intent);
}
	@Override
	public void onVersionChanged(String oldVersion, String newVersion) {
		// %1$s takes the old version and %2$s the new one, so versions A and B produce "Versione
		// cambiata da A a B".
		Toast.makeText(this, String.format("Versione cambiata da %1$s a %2$s", oldVersion, newVersion), Toast.LENGTH_SHORT).show();
		
	}
}
