/*
 * Fragment for the log area: it inflates log_fragment and logs a verbose message when it is
 * created.
 */
package cn.daltetor.gps.bt;

import android.os.Bundle;
import android.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LogFragment extends Fragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.log_fragment,container,false);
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
