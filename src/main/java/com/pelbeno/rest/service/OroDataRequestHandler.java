package com.pelbeno.rest.service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

import com.pelbeno.common.util.TerminalUtil;
import com.pelbeno.rest.service.mqtt.NotificationServiceUtils;
import com.telvelix.PosLog;
import com.telvelix.model.dao.TerminalDAO;

/**
 * Serves one mobile connected to OroService: reads its requests, one JSON object per line, and
 * answers each with one line, a PosResponse as JSON. A request names its device ("terminalKey",
 * see AndroidDevice) and its kind ("request", one of the NotificationServiceUtils notifications,
 * whose tickets or drawers are saved and published to the mobiles).
 */
public class OroDataRequestHandler extends Thread {
	private final Socket socket;
	private ServiceListener listener;

	public OroDataRequestHandler(Socket socket) {
		this.socket = socket;
	}

	public void setListener(ServiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The socket is closed together with the streams, when the device disconnects or on an
		// error.
		try (Socket s = socket;
				BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter writer = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8)) {
			String request;
			// Reads until the device closes the connection. Blank lines get no answer.
			while ((request = reader.readLine()) != null) {
				if (StringUtils.isNotBlank(request)) {
					// The writer flushes on println, so every answer leaves at once.
					writer.println(handleRequest(request));
				}
			}
		} catch (Exception e) {
			PosLog.error(getClass(), e);
		}
	}

	private String handleRequest(String request) throws Exception {
		PosResponse response = new PosResponse();
		response.setDeviceId(TerminalUtil.getSystemUID());
		try {
			JSONObject json = new JSONObject(request);
			String requestName = json.optString("request"); //$NON-NLS-1$
			response.setRequest(requestName);
			if (listener != null) {
				listener.dataRequested("Request: " + requestName); //$NON-NLS-1$
			}
			if (json.has("terminalKey")) { //$NON-NLS-1$
				// A device not stored yet is stored before it is reported as connected.
				if (TerminalDAO.getInstance().getByTerminalKey(json.getString("terminalKey")) == null) { //$NON-NLS-1$
					AndroidDevice.build(request); // stores the new device
					if (listener != null) {
						listener.dataSetChanged(request);
					}
				}
				if (listener != null) {
					listener.terminalConnected(request);
				}
			}
			// Every request is handed on, whether or not it carries a terminal key.
			NotificationServiceUtils.notificationReceived(json);
			response.setResponseCode(1);
			response.setMsg("received"); //$NON-NLS-1$
		} catch (Exception e) {
			PosLog.error(getClass(), e);
			response.setResponseCode(0);
			response.setMsg(e.getMessage());
		}
		String answer = ServiceUtils.getAsJsonString(response);
		if (listener != null) {
			listener.dataResponse(answer);
		}
		return answer;
	}
}
