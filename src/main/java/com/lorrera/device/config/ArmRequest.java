/*
 * Sends an arm request for one device through the shared WebSocketClient and reports the result to
 * a caller's Handler. buildConnectInfo decodes the play node's stored device id into connection
 * details. sendArm installs those details on the client and sends request type 1 with a fixed
 * bypass list. On status 200 it marks matching play nodes armed before posting message 0;
 * otherwise it posts 1.
 */
package com.lorrera.device.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.Player.Source.TDevNodeInfor;
import com.Player.web.request.P2pConnectInfo;
import com.Player.web.response.ResponseCommon;
import com.Player.web.websocket.WebSocketClient;
import com.lorrera.data.Ke224cPlayNode;
import com.gardeRio.AKe224cApplication;

import java.util.List;

public class ArmRequest {
	Handler handler;
	String deviceId;
	String sessionId;
	AKe224cApplication app;
	Ke224cPlayNode playNode;

	public ArmRequest(Context context, String deviceId, String sessionId,
			Ke224cPlayNode node, Handler handler) {
		app = (AKe224cApplication) context.getApplicationContext();
		this.deviceId = deviceId;
		this.handler = handler;
		this.sessionId = sessionId;
		playNode = node;
	}

	/**
	 * Returns a blank P2pConnectInfo when the node is null or its id cannot be decoded. Otherwise
	 * it fills in login, name and channel, plus the id the client derives from node id, decoded id
	 * and channel.
	 */
	public P2pConnectInfo buildConnectInfo(WebSocketClient client,
			Ke224cPlayNode node) {
		P2pConnectInfo p2pconnect = new P2pConnectInfo();
		TDevNodeInfor decodeDevInfo;
		if (node != null) {
			decodeDevInfo = TDevNodeInfor.changeToTDevNodeInfor(
					node.fke224cgetDeviceId(), node.node.iConnMode);
			if (decodeDevInfo != null) {
				p2pconnect = new P2pConnectInfo();
				p2pconnect.umid = decodeDevInfo.pDevId;
				p2pconnect.user = decodeDevInfo.pDevUser;
				p2pconnect.passwd = decodeDevInfo.pDevPwd;
				p2pconnect.dev_name = node.fke224cgetName();

				p2pconnect.dev_id = client.getDevId(node.node.dwNodeId,
						decodeDevInfo.pDevId, decodeDevInfo.iChNo);
				p2pconnect.channel = decodeDevInfo.iChNo;
			}
		}

		return p2pconnect;
	}

	@SuppressLint("HandlerLeak")
	public void sendArm() {
		int t = 1;
		int[] bypasses = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
				14, 15, 17, 30 };

		String[] deviceIds = new String[] { deviceId };
		WebSocketClient client = WebSocketClient.getInstance();
		// The connection info is set on the singleton client before the request that follows.
		client.setP2pConnectInfos(new P2pConnectInfo[] { buildConnectInfo(
				client, playNode) });
		client.requestArming(t, sessionId, bypasses, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ResponseCommon response = (ResponseCommon) msg.obj;
				if ((response != null) && (response.h.e == 200)) {
					List<Ke224cPlayNode> fke224c = app.getPlayNodes();
					for (int j = 0; j < fke224c.size(); j++) {
						Ke224cPlayNode item = fke224c.get(j);
						// Every node with this device id is updated, not just the first; the
						// caller learns the outcome only from message 0 or 1.
						if (deviceId.equals(fke224c.get(j).node.sDevId)) {
							item.node.ucIfArming = 1;
						}
					}
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}, deviceIds);
	}

}
