/*
 * Runs a connect-then-read loop for one BluetoothLink until its running flag or the thread's own
 * cancelled flag stops it. Each round closes any leftover socket, moves the link to state 2 and
 * opens an RFCOMM socket. On success it moves to state 3 and reads lines into the link's listener.
 * A failed connect waits 10 seconds before the next round. A read error sets state 0, calls
 * service.stop and goes back to the loop, so a dropped device is retried until cancelSocket or
 * disconnect.
 */
package cn.daltetor.gps.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import cn.daltetor.gps.bt.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

class ConnectThread extends Thread {
	
	final BluetoothLink owner;
    private final BluetoothDevice device;
    /**
     * Set by cancelSocket. A newer thread sets owner.running back to true, so a cancelled thread
     * stops on this flag.
     */
    private volatile boolean cancelled = false;
   
    public ConnectThread(BluetoothLink owner,BluetoothDevice device) {
    	this.owner  = owner;
        this.device = device;
        this.owner.running=true;
    }

    /**
     * Returns true only once the socket has connected. The notification is refreshed when entering
     * state 2 from another state and again on reaching state 3.
     */
    public boolean connectSocket(){
        // The socket of a lost connection is closed before it is dropped.
        BluetoothSocket lost = owner.socket;
        if (lost != null) {
            try {
                lost.close();
            } catch (IOException e) {
            }
        }
        owner.socket = null;
        
        // Retries that are already in state 2 do not refresh the notification again.
        if (owner.getState() != 2) {
        	owner.setState(2);
        	owner.service.updateNotification(owner.service);
        }
        
        // 连接前先取消查找设备操作
        owner.adapter.cancelDiscovery();
        BluetoothSocket tmp = null;
        try {
            tmp = device.createRfcommSocketToServiceRecord(BluetoothLink.sppUuid);
        } catch (IOException e) {
            owner.service.broadcast("cn.daltetor.gps.bt.service.ERROR", owner.service.getString(R.string.socket_error)+e.getMessage());
        }
        owner.socket = tmp;
        
        // Socket creation failed; this path returns without the 10-second pause used after a
        // failed connect.
        if (owner.socket == null) {
            // 连接蓝牙失败时触发
            return false;
        }
        //连接串口
        try {
        	owner.socket.connect();
        } catch (IOException e) {
        	e.printStackTrace();
            // 连接蓝牙失败时触发 
        	 owner.service.broadcast("cn.daltetor.gps.bt.service.ERROR", device.getName()+'('+device.getAddress()+')'+owner.service.getString(R.string.connect_fail)+e.getMessage());
            //回到正在连接状态
        	owner.setState(2);
        	try {
        		tmp.close();
        	} catch (IOException e2) {
        	}
        	owner.socket = null;
            // 10 000 ms pause between connect attempts, so an absent device is tried about six
            // times a minute; an interrupt only shortens the pause.
            try {sleep(10000);
            } catch (InterruptedException e2) {
            }
            return false;
        }
        //连接串口成功
    	owner.setState(3);
    	owner.service.updateNotification(owner.service);
        //广播已连接的设备名
    	owner.service.broadcast("cn.daltetor.gps.bt.service.CONNECTED", owner.socket.getRemoteDevice().getName());
    	return true;
    }
    
    /**
     * Blocks in readLine and leaves the loop only through an exception. An IOException reports the
     * disconnect and returns false.
     */
    public boolean readLoop(){
    	InputStreamReader inputStreamReader;
		try {
			owner.inputStream = owner.socket.getInputStream();
			owner.outputStream = owner.socket.getOutputStream();
		} catch (IOException e1) {
		}
		inputStreamReader = new InputStreamReader(owner.inputStream);     
		
		owner.reader=null;
    	owner.reader = new BufferedReader(inputStreamReader); 
    	String nmeaString;
    	
    	// 持续接收蓝牙发送过来的数据，并发送到parser中解析
        try {
			while (true) {
				nmeaString = owner.reader.readLine();
				// readLine gives null at end of stream; such results are skipped without setting
				// the heartbeat.
				if (nmeaString != null) {
					owner.received=true;
					if (owner.listener!=null)
						owner.listener.onNmeaLine(nmeaString);
				}
			}
		} catch (IOException e) {
			//失去连接
	    	owner.service.broadcast("cn.daltetor.gps.bt.service.DISCONNECT", owner.service.getString(R.string.socket_error)+e.getMessage());
			//退出连接状态
			owner.setState(0);
			// stop resets the parser and cancels the watchdog. The return leads run to start
			// another connect round if running is still true.
			owner.service.stop();
			owner.reader=null;
			Log.i("bluegps", "readData--02");
			return false;
		}
    }
    
    /**
     * Called from other threads by connect and disconnect. Closing the socket makes a blocking
     * connect or readLine in this thread throw an IOException, which ends the current round.
     */
    public void cancelSocket() {
    	Log.i("bluegps", "Thread-Cancel");
    	owner.running = false;
    	cancelled = true;
        try {
        	if (owner.socket != null) {
        		owner.socket.close();
        		owner.socket = null;
        	}
        } catch (IOException e) { }
    }

    @Override
    public void run() {
    	setName("ConnectThread");
    	while(owner.running){ 
    		boolean connected=false;
    		// Checked at the start of each round, so a cancelled thread first finishes the connect
    		// or read it is in.
    		if (cancelled) break;

    		try {
    			connected = connectSocket();
			} catch (NullPointerException e) {
				owner.setState(0);
				return;
			}
    		
        	if (connected){
        		try {
					readLoop();
				} catch (NullPointerException e) {
					owner.service.broadcast("cn.daltetor.gps.bt.service.ERROR", owner.service.getString(R.string.connect_fail)+e.getMessage());
				}
        	}
		}
    	Log.i("bluegps", "Thread-Run Stop");
    }
}
