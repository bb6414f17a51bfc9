/*
 * Shared base for a link: it keeps the numeric connection state and the single listener that
 * receives each line read.
 */
package cn.daltetor.gps.service;

public abstract class ConnectionBase {
    // 连接状态：0 未连接，2 正在连接，3 已连接
    protected  int state;
    
    protected GpsLineListener listener = null;

    public void setState(int state) {
        this.state = state;
    }

    public void setListener(GpsLineListener listener){
    	this.listener= listener;
    }

    public int getState() {
        return state;
    }

}
