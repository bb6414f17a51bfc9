/*
 * Fragment for the logo panel: it inflates fragment_logo and fills logo_version with the btshare
 * string followed by the version string. Its onCreate logs under the same tag and message as
 * LogFragment.
 */
package cn.daltetor.gps.bt;

import android.os.Bundle;
import android.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class LogoFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_logo,container,false);
        TextView version =(TextView) view.findViewById(R.id.logo_version);
        version.setText(getString(R.string.btshare)+getString(R.string.version));
        
		return view;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

	   Log.v("Contentfragment", "Contentfragment_onCreate");
	   super.onCreate(savedInstanceState);
	  }
    @Override
    public void onDestroy() {

	   super.onDestroy();
	  }
}
