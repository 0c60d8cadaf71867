/*
 * Opens the server manager screen and asks the WebSocketClient singleton for the server list, with
 * the reply delivered to a Handler. A toast is shown when the reply or its header is missing, the
 * header code is not 200, or the server array is null.
 */
package com.lorrera.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.BaseActivity;
import com.Player.web.response.ResponseGetServerList;
import com.Player.web.response.ServerListInfo;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.cctv.lite.R;
import com.lorrera.data.Ke224cShow;

public class ServerKe224cMangaer extends BaseActivity{
	
	private void loadServerList(){
  	  // The Handler binds to the thread that calls onCreate, so handleMessage runs on the main
  	  // thread; msg.obj is cast to ResponseGetServerList.
  	  WebSocketClient.getInstance().queryServerList(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ResponseGetServerList response = (ResponseGetServerList) msg.obj;
				if (response != null && response.h != null){
					ServerListInfo[] servers;
					if(response.h.e == 200 && (servers = response.b.srvs) != null){ //获取服务器列表成功
						for (int i=0; i<servers.length; i++){
							
						}
					} else { 
						Ke224cShow.fke224ctoast(ServerKe224cMangaer.this, "获取服务器列表失败!");
					}
				} else {
					Ke224cShow.fke224ctoast(ServerKe224cMangaer.this, "获取服务器列表失败!");
				}
				super.handleMessage(msg);
			}
        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_ke224cl_lserver_manager);
		loadServerList();
	}

}
