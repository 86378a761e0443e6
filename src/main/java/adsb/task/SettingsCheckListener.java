/*
 * Persists option toggles: each mode from 0 to 16 writes one named flag through
 * Options.setFlagFile with the new checked state, so target must be an Options for those modes.
 * The frequency flags in modes 4, 9 and 15 also call loadRadioFlag after the write. Turning on
 * traffic monitoring (mode 2) or GDL90 sending (mode 13) first needs fine-location permission, and
 * any other mode forwards the change to a Chip's own listener.
 */
package adsb.task;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.CompoundButton;

import app.util.CommonUtils;
import bs.Avare.ADSB.Options;

import com.google.android.material.chip.Chip;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener
{
    public final int mode;
    public final KeyEvent.Callback target;

    public SettingsCheckListener( KeyEvent.Callback target, int mode )
    {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        Options options;

        switch( mode )
        {
            // Modes 0, 1, 3, 5 to 8, 10 to 12, 14 and 16 are plain writes: the flag follows the
            // checkbox with no other effect in this class.
            case 0:
            options = ( Options ) target;
            options.setFlagFile( "autoRestart", isChecked );
            break;
            
            case 1:
            options = ( Options ) target;
            options.setFlagFile( "sendDataIpPort", isChecked );
            break;
            
            case 2:
            options = ( Options ) target;
            // Only enabling is gated: unchecking writes false straight away, while checking
            // without permission requests it with code 2 and returns before any flag is written.
            if( isChecked )
            {
                int permissionStatus = CommonUtils.getPermissionStatus( options, Manifest.permission.ACCESS_FINE_LOCATION );
                if( permissionStatus != PackageManager.PERMISSION_GRANTED )
                {
                    String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };
                    CommonUtils.requestPermissionsCompat( options, permissions, 2 );
                    return;
                }
                else
                {
                    // With permission already held, true is written and the method returns,
                    // skipping the shared write below.
                    options.setFlagFile( "monitorTraffic", isChecked );
                    return;
                }
            }
            // Reached only when unchecked, so this writes false.
            options.setFlagFile( "monitorTraffic", isChecked );
            break;
            
            case 3:
            options = ( Options ) target;
            options.setFlagFile( "reach", isChecked );
            break;
            
            case 4:
            options = ( Options ) target;
            options.setFlagFile( "Fdual", isChecked );
            // The flag is written before loadRadioFlag is called, the same order used for F978 and
            // F1090.
            options.loadRadioFlag( "Fdual" );
            break;
            
            case 5:
            options = ( Options ) target;
            options.setFlagFile( "sendRaw", isChecked );
            break;
            
            case 6:
            options = ( Options ) target;
            options.setFlagFile( "saveTraffic", isChecked );
            break;
            
            case 7:
            options = ( Options ) target;
            options.setFlagFile( "disableTimeout", isChecked );
            break;
            
            case 8:
            options = ( Options ) target;
            options.setFlagFile( "metric", isChecked );
            break;
            
            case 9:
            options = ( Options ) target;
            options.setFlagFile( "F978", isChecked );
            options.loadRadioFlag( "F978" );
            break;
            
            case 10:
            options = ( Options ) target;
            options.setFlagFile( "trailscolor", isChecked );
            break;
            
            case 11:
            options = ( Options ) target;
            options.setFlagFile( "trails", isChecked );
            break;
            
            case 12:
            options = ( Options ) target;
            options.setFlagFile( "sendToBackground", isChecked );
            break;
            
            case 13:
            options = ( Options ) target;
            // Same gate as mode 2 but with request code 1, so a permission result can be matched
            // to the toggle that asked for it.
            if( isChecked )
            {
                int permissionStatus = CommonUtils.getPermissionStatus( options, Manifest.permission.ACCESS_FINE_LOCATION );
                if( permissionStatus != PackageManager.PERMISSION_GRANTED )
                {
                    String[] permissions = { Manifest.permission.ACCESS_FINE_LOCATION };
                    CommonUtils.requestPermissionsCompat( options, permissions, 1 );
                    return;
                }
                else
                {
                    options.setFlagFile( "sendGDL90", isChecked );
                    return;
                }
            }
            // Reached only when unchecked, so sending is turned off without a permission check.
            options.setFlagFile( "sendGDL90", isChecked );
            break;
    
            case 14:
            options = ( Options ) target;
            options.setFlagFile( "disableSendGDL90Ownship", isChecked );
            break;
            
            case 15:
            options = ( Options ) target;
            options.setFlagFile( "F1090", isChecked );
            options.loadRadioFlag( "F1090" );
            break;
            
            case 16:
            options = ( Options ) target;
            options.setFlagFile( "saveRaw", isChecked );
            break;
    
            default:
            // Any other mode needs a Chip target and passes the event on only when the chip's own
            // listener is non-null.
            Chip chip = ( Chip ) target;
            CompoundButton.OnCheckedChangeListener listener = chip.onCheckedChangeListenerInternal;
            if( null != listener )
            {
                // buttonView and isChecked are passed on unchanged.
                listener.onCheckedChanged( buttonView, isChecked );
            }
            break;
        }
    }
}
