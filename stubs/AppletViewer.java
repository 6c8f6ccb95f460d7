/*
 * Stand-in for an applet host (a browser or appletviewer, both gone from JDK 17); not a real
 * viewer. It does the host's part and no more: creates the applet, answers getParameter from
 * name=value arguments, shows the applet in a window of its size, calls init() and start(), and
 * stop() and destroy() when the window closes.
 *
 * Run as a single-file program:
 *   java -cp "target/classes:<dependency classpath>" stubs/AppletViewer.java <applet class> [name=value ...]
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

@SuppressWarnings({ "deprecation", "removal" })
public class AppletViewer implements AppletStub {

	private final Map<String, String> parameters = new HashMap<>();
	private final JFrame frame;
	private boolean active = false;

	AppletViewer(JFrame frame, String[] args) {
		this.frame = frame;
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: AppletViewer <applet class> [name=value ...]");
			System.exit(2);
		}
		Applet applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame(args[0]);
			AppletViewer viewer = new AppletViewer(frame, args);
			applet.setStub(viewer);
			frame.add(applet);
			frame.setSize(800, 600);
			frame.setVisible(true);
			applet.init();
			Dimension size = applet.getSize();
			if (size.width > 0 && size.height > 0) viewer.appletResize(size.width, size.height);
			viewer.active = true;
			applet.start();
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					viewer.active = false;
					applet.stop();
					applet.destroy();
					System.exit(0);
				}
			});
		});
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public URL getDocumentBase() {
		return getCodeBase();
	}

	@Override
	public URL getCodeBase() {
		try {
			return new File(".").getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			return null;
		}
	}

	@Override
	public String getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public AppletContext getAppletContext() {
		return null;
	}

	@Override
	public void appletResize(int width, int height) {
		frame.getContentPane().setPreferredSize(new Dimension(width, height));
		frame.pack();
	}
}
