/*
 * Drives the program's main window, its four plot viewers and its dialogs the way AWT does, and
 * checks the results against the calculation that the window holds. Most tests start the program
 * through start, which runs Vaca.main and takes the showing VacaGui. They click buttons with
 * press, which dispatches the event straight to the button. waitFor polls a condition for work
 * done on other threads, and exitStatus catches the program's exit. SaveAs instead builds the
 * window directly and answers its file and confirmation questions from fields, so Desa runs with
 * no user input.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The program's jobs, driven as AWT drives them; needs a display (xvfb-run -a). */
public class VacaGuiTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void closeWindows() {
        // Disposing every window after each test stops start from picking up an earlier test's
        // main window, since start looks only at frames that are still showing.
        for (Window w : Window.getWindows()) w.dispose();
    }

    static VacaGui start() {
        Vaca.main(new String[0]);
        // Frame.getFrames can still list frames disposed after earlier tests, so only a VacaGui
        // that is showing is taken.
        for (Frame f : Frame.getFrames())
            if (f instanceof VacaGui && f.isShowing()) return (VacaGui) f;
        throw new AssertionError("no main window");
    }

    /** A click as AWT delivers it: the ActionEvent reaches action as a 1.0 event. */
    static void press(Button b) {
        // dispatchEvent runs the handler on the calling thread before it returns, so the
        // assertions that follow see its effects.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    static void waitFor(String what, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 100 ms apart, so about 10 seconds, then checks once more so that
        // what names a condition that never came true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(what, done.getAsBoolean());
    }

    /** Runs r with System.exit refused, and gives the status it was called with. */
    static int exitStatus(Runnable r) throws InterruptedException {
        BlockingQueue<Integer> exits = new LinkedBlockingQueue<>();
        // checkPermission allows everything else; checkExit records the status and throws, so the
        // JVM keeps running the test.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {}
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit refused by the test");
            }
        });
        try {
            // The exit can come on this thread, where the exception is swallowed, or on the AWT
            // event thread, so the status is read from the queue with a timeout.
            try { r.run(); } catch (SecurityException e) {}
            Integer status = exits.poll(10, TimeUnit.SECONDS);
            assertNotNull("the program did not end", status);
            return status;
        } finally {
            // Removing the manager lets later tests, and JUnit itself, exit normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void startShowsTheDefaultsWithDesaDisabled() {
        VacaGui g = start();
        assertEquals("Vaca", g.getTitle());
        assertEquals("0.05", g.tfDt.getText());
        assertEquals("140", g.tfImax.getText());
        assertEquals("5000.0", g.tfQp.getText());
        assertEquals("3.5", g.tfDur.getText());
        assertFalse(g.btnDesa.isEnabled());
    }

    @Test
    public void calculaPlotsEachColumnInItsOwnWindow() {
        VacaGui g = start();
        press(g.btnCalcula);
        assertTrue(g.btnDesa.isEnabled());
        // The first run's viewers are kept so the test can later check that a second Calcula hides
        // them.
        SimpleDataViewer[] v = {g.sdv1, g.sdv2, g.sdv3, g.sdv4};
        for (int k = 0; k < 4; k++) {
            assertTrue(v[k].isShowing());
            assertEquals("Visor de dades", v[k].getTitle());
            SimpleDataViewer.DataSet d = v[k].grf.cjt[0];
            assertArrayEquals(g.calcul.temps, d.x, 0);
            double[] column = new double[140];
            // Viewer k plots column k of conc against temps.
            for (int i = 0; i < 140; i++) column[i] = g.calcul.conc[i][k];
            assertArrayEquals("viewer " + k, column, d.y, 0);
        }
        // The tract's peak, at day 3.5 of 0.05 to 7, ends the curve's top row, midway along x.
        SimpleDataViewer.Graph grf = g.sdv1.grf;
        assertEquals(475, grf.getWidth());
        BufferedImage im = new BufferedImage(grf.getWidth(), grf.getHeight(), BufferedImage.TYPE_INT_RGB);
        grf.paint(im.getGraphics());
        int w = grf.getWidth() - SimpleDataViewer.Graph.left - SimpleDataViewer.Graph.right;
        int top = -1, col = -1;
        // top < 0 stops the outer loop after the first row holding the colour; the inner loop runs
        // to the row's end, so col is that row's rightmost such pixel.
        for (int y = 0; y < im.getHeight() && top < 0; y++)
            for (int x = 0; x < im.getWidth(); x++)
                if (im.getRGB(x, y) == grf.cjt[0].color.getRGB()) { top = y; col = x; }
        assertEquals(SimpleDataViewer.Graph.top, top);
        // The peak is at x = 3.5 over 0.05 to 7, so (3.5 - 0.05) / 6.95 * 395 ≈ 196, against w / 2
        // = 197 for w = 475 - 60 - 20, which is within 2.
        assertEquals(SimpleDataViewer.Graph.left + w / 2, col, 2);

        // A second Calcula replaces the four windows.
        press(g.btnCalcula);
        for (int k = 0; k < 4; k++) assertFalse(v[k].isShowing());
        assertTrue(g.sdv1.isShowing() && g.sdv4.isShowing());

        // Closing a viewer only hides it.
        g.sdv2.dispatchEvent(new WindowEvent(g.sdv2, WindowEvent.WINDOW_CLOSING));
        assertFalse(g.sdv2.isShowing());
        assertTrue(g.isShowing() && g.sdv1.isShowing());
    }

    @Test
    public void aFieldThatIsNotANumberStopsCalcula() {
        VacaGui g = start();
        g.tfQp.setText("molt");
        assertThrows(NumberFormatException.class, () -> press(g.btnCalcula));
        assertFalse(g.btnDesa.isEnabled());
    }

    static class SaveAs extends VacaGui {
        File file;
        boolean answer, asked;

        /**
         * Built with init rather than through Vaca.main, so the overrides below stand in for the
         * file dialog and the confirmation dialog.
         */
        SaveAs() { super("Vaca"); init(); }

        public File demanarFitxer() { return file; }

        public boolean demanarConfirmacio() { asked = true; return answer; }
    }

    @Test
    public void desaWritesALinePerStepAndOverwritesOnlyWhenConfirmed() throws Exception {
        SaveAs g = new SaveAs();
        g.file = new File(dir.getRoot(), "vaca.dat");
        press(g.btnCalcula);
        press(g.btnDesa);
        // The file did not exist yet, so no overwrite confirmation was asked.
        assertFalse(g.asked);
        List<String> lines = Files.readAllLines(g.file.toPath());
        assertEquals(140, lines.size());
        for (int i = 0; i < 140; i++) {
            // Each line holds the step's time and then its four concentrations, separated by
            // single spaces, and they parse back exactly.
            String[] n = lines.get(i).split(" ");
            assertEquals(5, n.length);
            assertEquals(g.calcul.temps[i], Double.parseDouble(n[0]), 0);
            for (int k = 0; k < 4; k++) assertEquals(g.calcul.conc[i][k], Double.parseDouble(n[k + 1]), 0);
        }

        // With answer still false, the refused overwrite must leave this content as it was.
        Files.writeString(g.file.toPath(), "abans\n");
        press(g.btnDesa);
        assertTrue(g.asked);
        assertEquals("abans\n", Files.readString(g.file.toPath()));
        g.answer = true;
        press(g.btnDesa);
        assertEquals(140, Files.readAllLines(g.file.toPath()).size());

        // A file that can't be written is reported in the window.
        g.file = new File(dir.getRoot(), "no/vaca.dat");
        press(g.btnDesa);
        assertEquals("No s'ha pogut desar", g.lblBuit.getText());

        // A cancelled dialog gives no file: nothing is asked or written.
        g.file = null;
        g.asked = false;
        press(g.btnDesa);
        assertFalse(g.asked);
    }

    @Test
    public void confirmationAnswersByTheButtonPressed() throws Exception {
        VacaGui g = start();
        for (boolean acord : new boolean[] {true, false}) {
            // demanarConfirmacio waits for a button, so it runs on a pool thread while this thread
            // finds the dialog and presses a button.
            CompletableFuture<Boolean> answer = CompletableFuture.supplyAsync(g::demanarConfirmacio);
            // A one-element array lets the lambda hand out the dialog it found.
            VacaDialegConfirmar[] d = new VacaDialegConfirmar[1];
            waitFor("confirmation dialog shown", () -> {
                for (Window w : Window.getWindows())
                    if (w instanceof VacaDialegConfirmar && w.isShowing()) d[0] = (VacaDialegConfirmar) w;
                return d[0] != null;
            });
            press(acord ? d[0].btnAcord : d[0].btnCancel);
            assertEquals(acord, answer.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void abandonaEndsTheProgram() throws Exception {
        VacaGui g = start();
        assertEquals(0, exitStatus(() -> press(g.btnAbandona)));
    }

    @Test
    public void closingTheMainWindowAfterAFieldHadTheFocusEndsTheProgram() throws Exception {
        VacaGui g = start();
        // Focusing a field first checks that closing still ends the program after a text field has
        // owned the focus.
        g.tfDt.requestFocus();
        waitFor("field focused", g.tfDt::isFocusOwner);
        // The close is posted to the system queue, so it is handled on the event thread, and
        // exitStatus collects the status from there.
        assertEquals(0, exitStatus(() -> Toolkit.getDefaultToolkit().getSystemEventQueue()
                .postEvent(new WindowEvent(g, WindowEvent.WINDOW_CLOSING))));
    }
}
