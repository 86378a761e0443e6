/*
 * Click handler for MainActivity whose mode selects the action: 0 opens the map, 1 help, 2
 * restarts the app, 3 traffic, 4 options, and any other mode calls the activity's onDestroy.
 */
package adsb.task;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import app.util.CommonUtils;
import bs.Avare.ADSB.GMap;
import bs.Avare.ADSB.Help;
import bs.Avare.ADSB.MainActivity;
import bs.Avare.ADSB.Options;
import bs.Avare.ADSB.Traffic;

public final class MenuClickListener implements View.OnClickListener
{
    public final int mode;
    public final MainActivity activity;

    public MenuClickListener( MainActivity activity, int mode )
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick( View v )
    {
        switch( mode )
        {
            case 0 :
                MainActivity mainActivity = this.activity;
                int permissionStatus = CommonUtils.getPermissionStatus( mainActivity.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION );
                // Without fine-location permission, permission is requested with code 1 and the
                // map is not opened on this click.
                if( permissionStatus != PackageManager.PERMISSION_GRANTED )
                {
                    String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };
                    CommonUtils.requestPermissionsCompat( mainActivity, permissions, 1 );
                }
                else
                {
                    // The range label is cleared before each map launch, so the map starts without
                    // an earlier value.
                    GMap.rangeLabel = "";
                    mainActivity.startActivity( new Intent( mainActivity.getBaseContext(), GMap.class ) );
                }
            break;
            
            case 1 :
                this.activity.startActivity( new Intent( this.activity.getApplicationContext(), Help.class ) );
            break;
            
            case 2 :
                this.activity.restartApp();
            break;
            
            case 3 :
                this.activity.startActivity( new Intent( this.activity.getBaseContext(), Traffic.class ) );
            break;
            
            case 4 :
                this.activity.startActivity( new Intent( this.activity.getBaseContext(), Options.class ) );
            break;
            
            default :
                // onDestroy is invoked as a plain method call; nothing in this branch calls
                // finish.
                this.activity.onDestroy();
            break;
        }
    }
}
