/*
 * Streams the stored image bytes of a menu item as the response body with content type image/png.
 * The item is looked up by its itemId parameter through MenuService.findMenuItem. Its byte array
 * is copied to the output stream through a 1 KB buffer. When the item has no image, nothing is
 * written but the content type is still set. GET delegates to POST.
 */
package com.telvelix.servlet;

import com.telvelix.model.MenuItem;
import com.telvelix.services.MenuService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FetchMenuIcon extends BaseHttpServlet {

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		System.out.println(getClass().getName());
		printParameters(request);
		// The PNG type is declared whatever format the stored bytes actually are.
		response.setContentType("image/png");
		String itemId = request.getParameter("itemId");
		MenuService menuService = new MenuService();
		// The lookup result is used without a null check, so an unknown itemId fails on getImage.
		MenuItem menuItem = menuService.findMenuItem(itemId);
		if (menuItem.getImage() != null) {
			InputStream in = new ByteArrayInputStream(menuItem.getImage());

			OutputStream out = response.getOutputStream();

			byte[] buf = new byte[1024];
			int count = 0;
			// read returns -1 only at the end of the array, which ends the loop; a 2500-byte image
			// is written as 1024, 1024 and then 452 bytes.
			while ((count = in.read(buf)) >= 0) {
				out.write(buf, 0, count);
			}
			out.flush();
			out.close();
			in.close();
		}
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

}
