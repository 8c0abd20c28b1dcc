import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.text.DecimalFormat;

/**
 * Plot window: a graph of n data sets against x, with the axes scaled to the range of the data,
 * ticks with their values and the two axis titles. The caller sets tpt and grf after init; they
 * take effect when the window is shown and drawn.
 */
class SimpleDataViewer extends Frame{
    Ticks tpt = new Ticks();
    Graph grf;

    SimpleDataViewer(String titol, int n){
        super(titol);
        grf = new Graph(n, tpt);
    }

    public void init(){
        add("Center", grf);
    }

    // The window is sized here, since the caller sets frameWidth after init.
    public void show(){
        pack();
        super.show();
    }

    public boolean handleEvent(Event e){
        // Closing a viewer only hides it; the main window ends the program.
        if (e.id == Event.WINDOW_DESTROY){
            hide();
            return true;
        }
        return super.handleEvent(e);
    }

    /** The graph's width and the spacing of its short and long ticks, in pixels. */
    static class Ticks{
        int frameWidth = 400;
        int tickSeparation1 = 10;
        int tickSeparation2 = 50;
    }

    /** One data set: its points, joined by lines in its colour when pointType is 0. */
    static class DataSet{
        static final Color colors[] = {Color.black, Color.blue, Color.red, Color.green,
                                       Color.magenta, Color.orange};
        Color color = Color.black;
        double x[] = new double[0], y[] = new double[0];
        int pointType = 0;

        void initializeColor(int n){
            color = colors[n % colors.length];
        }

        void initializeCoordinates(double x[], double y[]){
            this.x = x;
            this.y = y;
        }
    }

    static class Graph extends Canvas{
        // Room around the plot for the tick values and the axis titles.
        static final int left = 60, right = 20, top = 25, bottom = 45;
        String lx = "", ly = "";
        DataSet cjt[];
        Ticks tpt;
        DecimalFormat format = new DecimalFormat("0.##");

        Graph(int n, Ticks tpt){
            this.tpt = tpt;
            cjt = new DataSet[n];
            for (int i=0; i<n; i++) cjt[i] = new DataSet();
            setBackground(Color.white);
        }

        public Dimension getPreferredSize(){
            return new Dimension(tpt.frameWidth, tpt.frameWidth * 3 / 4);
        }

        // Maps v in [min, max] onto [0, length] pixels; a range of one value maps to 0.
        static int pixel(double v, double min, double max, int length){
            return max > min ? (int) Math.round((v - min) / (max - min) * length) : 0;
        }

        public void paint(Graphics g){
            int w = getSize().width - left - right;
            int h = getSize().height - top - bottom;
            double xmin = Double.MAX_VALUE, xmax = -Double.MAX_VALUE;
            double ymin = Double.MAX_VALUE, ymax = -Double.MAX_VALUE;
            for (DataSet d : cjt){
                for (int i=0; i<d.x.length; i++){
                    xmin = Math.min(xmin, d.x[i]);
                    xmax = Math.max(xmax, d.x[i]);
                    ymin = Math.min(ymin, d.y[i]);
                    ymax = Math.max(ymax, d.y[i]);
                }
            }
            FontMetrics fm = g.getFontMetrics();
            g.setColor(Color.black);
            g.drawLine(left, top, left, top + h);
            g.drawLine(left, top + h, left + w, top + h);
            g.drawString(ly, 5, top - 8);
            g.drawString(lx, left + w - fm.stringWidth(lx), top + h + 38);
            // With no points there is no range to give the ticks values.
            if (xmin > xmax) return;

            // A short tick every tickSeparation1 pixels, a long one with its value every tickSeparation2.
            for (int p=0; p<=w; p+=tpt.tickSeparation1) g.drawLine(left + p, top + h, left + p, top + h + 3);
            for (int p=0; p<=h; p+=tpt.tickSeparation1) g.drawLine(left - 3, top + h - p, left, top + h - p);
            for (int p=0; p<=w; p+=tpt.tickSeparation2){
                String s = format.format(xmin + (xmax - xmin) * p / w);
                g.drawLine(left + p, top + h, left + p, top + h + 6);
                g.drawString(s, left + p - fm.stringWidth(s) / 2, top + h + 8 + fm.getAscent());
            }
            for (int p=0; p<=h; p+=tpt.tickSeparation2){
                String s = format.format(ymin + (ymax - ymin) * p / h);
                g.drawLine(left - 6, top + h - p, left, top + h - p);
                g.drawString(s, left - 8 - fm.stringWidth(s), top + h - p + fm.getAscent() / 2);
            }

            for (DataSet d : cjt){
                // 0, the points joined by lines, is the only point type.
                if (d.pointType != 0) continue;
                int px[] = new int[d.x.length], py[] = new int[d.x.length];
                for (int i=0; i<d.x.length; i++){
                    px[i] = left + pixel(d.x[i], xmin, xmax, w);
                    py[i] = top + h - pixel(d.y[i], ymin, ymax, h);
                }
                g.setColor(d.color);
                g.drawPolyline(px, py, px.length);
            }
        }
    }
}
