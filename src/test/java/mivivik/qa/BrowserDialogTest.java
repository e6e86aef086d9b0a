/*
 * Checks that BrowserDialogUtil's keystrokes arrive in a real Swing window. show builds a frame
 * with a user field, a password field and the given buttons, and each button press puts "button
 * text, user, password" on the pressed queue. Each test calls one helper and then polls the queue
 * for the presses it expects. close disposes of the frame after each test.
 */
package mivivik.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import mivivik.qa.common.util.BrowserDialogUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Job 13: the dialog helpers' keystrokes reach the focused window (a Swing dialog under Xvfb).
 */
class BrowserDialogTest {
	/**
	 * With a capacity of four, add throws once four presses are waiting.
	 */
	final BlockingQueue<String> pressed = new ArrayBlockingQueue<String>(4);
	JFrame frame;

	void show(JButton... buttons) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("dialog");
			JPanel panel = new JPanel();
			JTextField user = new JTextField(10);
			JPasswordField password = new JPasswordField(10);
			panel.add(user);
			panel.add(password);
			for (JButton b : buttons) {
				panel.add(b);
				b.addActionListener(e -> pressed.add(b.getText() + " " + user.getText() + " " + new String(password.getPassword())));
			}
			// The last button becomes the frame's default button, the one that Enter presses.
			frame.getRootPane().setDefaultButton(buttons[buttons.length - 1]);
			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
			// Focus starts in the user field, so the first typed text lands there.
			user.requestFocus();
		});
		// The pause gives the window time to appear and take the focus before any key is sent.
		Thread.sleep(1000);
	}

	@AfterEach
	void close() {
		frame.dispose();
	}

	@Test
	void basicAuthenticationTypesUserAndPasswordThenEnter() throws Exception {
		show(new JButton("Cancel"), new JButton("Sign in"));
		// The password mixes capitals and shifted symbols, so RobotUtil's Shift handling is
		// exercised. Both the user name and the password must land in their fields before Sign in
		// is pressed.
		BrowserDialogUtil.handleBrowserBasicAuthenticationDialog("ann", "pa-ss_W0rd!@#", 0);
		assertEquals("Sign in ann pa-ss_W0rd!@#", pressed.poll(30, TimeUnit.SECONDS));
	}

	@Test
	void saveFileDialogGetsAltSThenEnter() throws Exception {
		JButton save = new JButton("Save");
		save.setMnemonic(KeyEvent.VK_S);
		show(save, new JButton("Open"));
		BrowserDialogUtil.handleBrowserSaveFileDialog();
		// Save is pressed first, through its mnemonic, and then Open, the default button. Both
		// fields stay empty, which leaves two spaces after each name.
		assertEquals("Save  ", pressed.poll(1, TimeUnit.SECONDS));
		assertEquals("Open  ", pressed.poll(1, TimeUnit.SECONDS));
	}
}
