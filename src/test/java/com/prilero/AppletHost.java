/*
 * Runs applets inside a test as a browser host would, and finds their components by type. show
 * builds the frame and then calls init and start, and close undoes show. Both wrap their steps in
 * invokeAndWait on the event dispatch thread, so each returns only once the applet has finished
 * those steps.
 */
package com.prilero;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Hosts an applet for a test as a host does: a shown frame, then init() and start(). */
@SuppressWarnings("removal")
public final class AppletHost {

	public static <T extends Applet> T show(T applet) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame(applet.getClass().getSimpleName());
			frame.add(applet);
			frame.setSize(1220, 440);
			frame.setVisible(true);
			applet.init();
			applet.start();
		});
		return applet;
	}

	public static void close(Applet applet) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			applet.stop();
			applet.destroy();
			SwingUtilities.getWindowAncestor(applet).dispose();
		});
	}

	/**
	 * The search is depth-first: a match is listed before any matches inside it, and children keep
	 * their container's order. So get(0) is the first match met in that order.
	 */
	public static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(all((Container) child, type));
		}
		return found;
	}
}
