/*
 * Manages one Bluetooth serial link to a GPS device on behalf of GpsBtService. connectByAddress
 * asks DeviceUtils to enable Bluetooth, resolves the address and hands the device to connect,
 * which starts a ConnectThread. That thread writes the socket, stream, reader and received fields
 * directly. The service's watchdog polls checkConnection, and disconnect stops the thread and
 * drops the listener.
 */
package cn.daltetor.gps.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import cn.daltetor.gps.DeviceUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothLink extends ConnectionBase {
    //协议：生成的uuid为一个串行端口配置文件标识号
	static final UUID sppUuid = UUID.fromString ("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * The single live connection thread; connect cancels the previous one before replacing it.
     */
    private ConnectThread connectThread;
	private boolean wasBtEnabled = false;
	BluetoothAdapter adapter = null;
	private BluetoothDevice device = null;
	GpsBtService service = null;
	private String deviceAddress = null;
	BluetoothSocket socket = null;
	InputStream inputStream = null;
	OutputStream outputStream = null;
	BufferedReader reader = null;
    /**
     * Heartbeat flag: the reader thread sets it for every line and checkConnection clears it, so
     * it shows whether any data arrived between two checks.
     */
    boolean received=false;
    /**
     * Loop flag for ConnectThread.run; each new ConnectThread sets it true, while disconnect and
     * cancelSocket set it false.
     */
    boolean running=true;
    
	public BluetoothLink(GpsBtService service){
		this.service = service;
		adapter = BluetoothAdapter.getDefaultAdapter();
		received=false;
	}
	
	/**
	 * 获取连接的地址
	 * @return
	 */
	public String getConnectedAddress(){
		return (socket==null)?"<unknow>":socket.getRemoteDevice().getAddress();
	}
	
	/**
	 * 连接蓝牙设备
	 * @param device
	 */
    public synchronized void connect(BluetoothDevice device) {
        // Cancelling closes the shared socket so an older thread blocked in connect or readLine
        // fails instead of competing with the new one.
        if (connectThread != null) {connectThread.cancelSocket(); connectThread = null;}
        // 开启线程连接蓝牙设备
        connectThread = new ConnectThread(this,device);
        connectThread.start();
    }
    
    /**
     * 连蓝牙设备：地址
     * @param btName
     * @param address
     * @return
     */
	public boolean  connectByAddress(String btName,String address){
		
		boolean result = true;
		wasBtEnabled = DeviceUtils.setBluetoothEnabled(true);
		
		BluetoothDevice device = null;
		// getRemoteDevice throws on a malformed address; the exception is caught, device stays
		// null and the method returns false.
		try {
			device = adapter.getRemoteDevice(address);   
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (device == null) result = false;
		else {
			this.connect(device);
		}
		return result;
	}

	/**
	 * 断开连接蓝牙设备
	 */
	public boolean disconnect(){
		Log.i("bluegps", "thread-stop 01");
		running=false;
		if (connectThread !=null) {
			connectThread.cancelSocket();
			connectThread =null;
		}
		setState(0);
		listener = null;
		return true;		
	}
	/**
	 * 连接检测
	 * @return
	 */
	public boolean checkConnection(){
		boolean result = false;
		// Nothing was read since the last check, so the socket is closed. The reader thread's
		// readLine then fails, it drops to state 0 and its loop reconnects. A single line anywhere
		// in the polling window keeps the link and returns true.
		if (!received) {
			try {
				if (socket!=null) {
					socket.close();
					socket=null;
				}
			} catch (IOException e) {
			}
			Log.i("bluegps", "checkConnect isRecv="+Boolean.toString(received));
		}else {
			received = false;
			result = true;
		}
		return result;
	}

	@Override
	public String toString(){
		return (socket==null)?("<unknow>"):(socket.getRemoteDevice().getName());
	}

}
