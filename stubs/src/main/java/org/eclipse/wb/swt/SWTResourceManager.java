/*
 * STAND-IN for org.eclipse.wb.swt.SWTResourceManager, WindowBuilder's resource helper, which no
 * registry serves. A small working replacement with only the members the program calls:
 * images from class path resources and colours, each created once and cached.
 */
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {
	private static final Map<String, Image> _images = new HashMap<>();
	private static final Map<RGB, Color> _colors = new HashMap<>();

	/**
	 * @return Image of the resource at path, relative to clazz; null if there is none
	 */
	public static Image getImage(Class<?> clazz, String path) {
		String key = clazz.getName() + '|' + path;
		Image image = _images.get(key);
		if (image == null) {
			try (InputStream in = clazz.getResourceAsStream(path)) {
				if (in == null)
					return null;
				image = new Image(Display.getDefault(), in);
			} catch (IOException ex) {
				return null;
			}
			_images.put(key, image);
		}
		return image;
	}

	public static Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = _colors.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			_colors.put(rgb, color);
		}
		return color;
	}

	/**
	 * @param systemColorID One of the SWT.COLOR_* constants
	 */
	public static Color getColor(int systemColorID) {
		return Display.getDefault().getSystemColor(systemColorID);
	}
}
