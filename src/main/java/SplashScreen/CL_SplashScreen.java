/*
 * Shows a non-resizable splash frame that paints a shared static image with a large black year
 * label over it. Other code must assign splashImage and set imageLoaded before anything is drawn;
 * positionAtCenter sizes and centres the frame.
 */
package SplashScreen;

import Constants.CL_Constants;

import Util.CL_Path;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

public class CL_SplashScreen extends JFrame implements CL_Constants {

	private static final long serialVersionUID = -5734243938589578280L;
	public static Image splashImage = null;
	public static boolean imageLoaded = false;

	public CL_SplashScreen() {
		setTitle("AccessMyButton");
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));
		setUndecorated(false);
		setResizable(false);

		// paint draws only the image and label, so focus changes trigger a repaint to redraw them.
		this.addWindowFocusListener(new WindowFocusListener() {

			@Override
			public void windowGainedFocus(WindowEvent arg0) {
				CL_SplashScreen.this.repaint();
			}

			@Override
			public void windowLostFocus(WindowEvent arg0) {
				CL_SplashScreen.this.repaint();
			}

		});

	}

	public void positionAtCenter(int width, int height) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920x1080 screen and a 600x400 frame, the origin is (660, 340).
		this.setBounds((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
	}

	@Override
	public void paint(Graphics g) {
		if (imageLoaded) {
			g.drawImage(splashImage, 0, 0, null);
			g.setColor(Color.BLACK);
			g.setFont(FONT_ARIAL_PLAIN_62);
			// Draws the version's year, 60 px below the image's vertical middle.
			g.drawString("2024", 40, splashImage.getHeight(null)/2 + 60);
		}
	}

	@Override
	public void update(Graphics g) {
		// Calls paint directly, skipping the default background clear before drawing.
		paint(g);
	}
}
