/*
 * Builds a window of four numeric fields and three buttons that runs the cow contamination model
 * and saves its results. Calcula parses the fields, builds a VacaCalculs and plots each of its
 * four conc columns in its own viewer window, then enables Desa. Desa asks for a file name through
 * a file dialog, asks VacaDialegConfirmar before overwriting an existing file, and writes one line
 * per time step. Both paths share calcul and imax, so saving always reads the arrays of the last
 * calculation. Abandona and closing the window end the program.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class VacaGui extends Frame{
    TextField tfDt;
    TextField tfImax;
    TextField tfQp;
    TextField tfDur;
    Button btnCalcula;
    Button btnDesa;
    Button btnAbandona;
    Label lblDt;
    Label lblImax;
    Label lblQp;
    Label lblDur;
    Label lblBuit;

    /**
     * Stays null until the first Calcula; guardar reads its temps and conc arrays, which is why
     * Desa starts disabled.
     */
    VacaCalculs calcul=null;
    SimpleDataViewer sdv1=null, sdv2=null, sdv3=null, sdv4=null; 
    VacaDialegConfirmar dialegConfirmar = null;

    String nom = "sensenom.dat";

    /**
     * Defaults fill the fields: 140 steps of 0.05 d cover 0.05 to 7.0 d, and with dur 3.5 the
     * source is added while the midpoint 0.05j+0.025 is below 3.5, that is for steps 0 to 69, the
     * first 70 steps.
     */
    float dt = 0.05F;
    int imax = 140;
    float qp = 5000F;
    float dur = 3.5F;

    VacaGui(String titol){
        super(titol);
    }

    public void init(){
      
      setLayout(new GridLayout(0,2,10,10));

      tfDt = new TextField(Float.toString(dt));
      tfImax = new TextField(Integer.toString(imax));
      tfQp = new TextField(Float.toString(qp));
      tfDur = new TextField(Float.toString(dur));
      // Input methods would add listeners to the frame when a field has the focus, and then
      // WINDOW_DESTROY no longer reaches handleEvent; fields that hold numbers need none.
      tfDt.enableInputMethods(false);
      tfImax.enableInputMethods(false);
      tfQp.enableInputMethods(false);
      tfDur.enableInputMethods(false);

      btnCalcula = new Button("Calcula");
      btnDesa = new Button("Desa");
      btnAbandona = new Button("Abandona");

      lblDt = new Label("Pas de temps (d)");
      lblImax = new Label("Passos que vols calcular");
      lblQp = new Label("Concentracio a l'herba (Bq/kg)");
      lblDur = new Label("Duracio de la contaminacio (d)");
	  lblBuit = new Label("");

      add(lblDt);
      add(tfDt);
      add(lblImax);
      add(tfImax);
      add(lblQp);
      add(tfQp);
      add(lblDur);
      add(tfDur);

      add(btnCalcula);
      add(btnDesa);
      add(btnAbandona);
	  
      add(lblBuit);

      pack();
	  
      // Saving before any calculation would read a null calcul, so the button stays off until
      // calcular enables it.
      btnDesa.disable();
    }

    public boolean action(Event evt, Object arg){
        if (evt.target instanceof Button){
            return accioBoto((String) arg);
          }
        if (evt.target instanceof TextField){
            return accioCamp((TextField) evt.target);
          }
        return true;
        }

    /**
     * Buttons are told apart by their label text, so these strings must match the ones given to
     * the Button constructors.
     */
    public boolean accioBoto(String s){ 
        if (s.equals("Calcula")) calcular();
        if (s.equals("Desa")) guardar();
	if (s.equals("Abandona")) System.exit(0);
        return true;
    }

    public boolean accioCamp(TextField e){
         return true;
    }

    public void calcular(){
		
	 // Earlier viewers are disposed of before four new ones replace them.
	 if(sdv1 !=null) sdv1.dispose();  

     if(sdv2 !=null) sdv2.dispose();    

     if(sdv3 !=null) sdv3.dispose();    

     if(sdv4 !=null) sdv4.dispose();         
         
	 sdv1 = new SimpleDataViewer("Visor de dades", 1);
     sdv2 = new SimpleDataViewer("Visor de dades", 1);
     sdv3 = new SimpleDataViewer("Visor de dades", 1);
     sdv4 = new SimpleDataViewer("Visor de dades", 1);
		
     sdv1.init();
     sdv2.init();
     sdv3.init();
     sdv4.init();
		
     sdv1.tpt.frameWidth = 475;
     sdv2.tpt.frameWidth = 475;
     sdv3.tpt.frameWidth = 475;
     sdv4.tpt.frameWidth = 475;		
		
     sdv1.tpt.tickSeparation1 =20;
     sdv2.tpt.tickSeparation1 =20;
     sdv3.tpt.tickSeparation1 =20;
     sdv4.tpt.tickSeparation1 =20;
		
     sdv1.tpt.tickSeparation2 =40;
     sdv2.tpt.tickSeparation2 =40;
     sdv3.tpt.tickSeparation2 =40;
     sdv4.tpt.tickSeparation2 =40;
			
     sdv1.grf.lx = "temps (d)";
     sdv2.grf.lx = "temps (d)";
     sdv3.grf.lx = "temps (d)";
     sdv4.grf.lx = "temps (d)";
				
     sdv1.grf.ly = "Activitat tub dig. (Bq)";
     sdv2.grf.ly = "Conc. carn (Bq/kg)";
     sdv3.grf.ly = "Activitat fetge (Bq)";
     sdv4.grf.ly = "Conc. llet (Bq/l)";
		
     // All three float fields are parsed before any is assigned, so a bad number in one of them
     // throws a NumberFormatException and leaves dt, qp and dur unchanged.
     Float dtf = Float.valueOf(tfDt.getText());
     Float qpf = Float.valueOf(tfQp.getText());
     Float durf = Float.valueOf(tfDur.getText());
			 
     dt = dtf.floatValue();
     // imax is set just before the model is built, so it equals the length of calcul.temps and
     // conc, which guardar and the loops below index up to imax.
     imax = Integer.parseInt(tfImax.getText());
     qp = qpf.floatValue();
     dur = durf.floatValue();

     calcul = new VacaCalculs(dt, imax, qp, dur);
	
     btnDesa.enable();
 		
     // Each conc column is copied into its own array because the viewers take one x array and one
     // y array per curve.
     double t[]=new double[imax];
     double ydat0[]=new double[imax];
     double ydat1[]=new double[imax];
     double ydat2[]=new double[imax];
     double ydat3[]=new double[imax];
			
     for (int i=0; i<imax; i++){
       t[i]=calcul.temps[i];
     }
            
     for (int i=0; i<imax; i++){
       ydat0[i]=calcul.conc[i][0];
     }		
     sdv1.grf.cjt[0].initializeColor(1);
     sdv1.grf.cjt[0].initializeCoordinates(t, ydat0); 	
     sdv1.grf.cjt[0].pointType = 0;		
		 		
     sdv1.show();
		
     for (int i=0; i<imax; i++){
       ydat1[i]=calcul.conc[i][1];
     }		
     sdv2.grf.cjt[0].initializeColor(1);
     sdv2.grf.cjt[0].initializeCoordinates(t, ydat1); 	
     sdv2.grf.cjt[0].pointType = 0;		
		 		
     sdv2.show();
		
     for (int i=0; i<imax; i++){
       ydat2[i]=calcul.conc[i][2];
     }				
     sdv3.grf.cjt[0].initializeColor(1);
     sdv3.grf.cjt[0].initializeCoordinates(t, ydat2); 	
     sdv3.grf.cjt[0].pointType = 0;		
				
     sdv3.show();
		
     for (int i=0; i<imax; i++){
       ydat3[i]=calcul.conc[i][3];
     }			
     sdv4.grf.cjt[0].initializeColor(1);
     sdv4.grf.cjt[0].initializeCoordinates(t, ydat3); 	
     sdv4.grf.cjt[0].pointType = 0;		
				
     sdv4.show();   

  }


  public void guardar(){
      FileWriter outFile; 

	// The label doubles as a status line, cleared on each save and set only when writing fails.
	lblBuit.setText("");
	try {  
            File dst = demanarFitxer();

	    if (dst != null){
		    boolean escriure = true;
		    if (dst.exists())
		    	escriure = demanarConfirmacio();
	        if (escriure) {
	            outFile = new FileWriter(dst);

	            // Each line holds the time and the four conc columns, separated by spaces, in the
	            // order digestive tract, meat, liver, milk.
	            for (int i=0;i< imax;i++){
                       outFile.write(Double.toString(calcul.temps[i]) + 
                						" " + Double.toString(calcul.conc[i][0]) + 
                						" " + Double.toString(calcul.conc[i][1]) + 
                						" " + Double.toString(calcul.conc[i][2]) + 
                						" " + Double.toString(calcul.conc[i][3]) + "\n");
	            }

				outFile.close();
			}
		}
	} catch (IOException e) {
	    lblBuit.setText("No s'ha pogut desar");
	}

  }

  public boolean demanarConfirmacio(){
    // The dialog is built on the first call and shown again on later ones.
    if (dialegConfirmar == null) dialegConfirmar = new VacaDialegConfirmar(this);
    dialegConfirmar.show();
    return dialegConfirmar.getOpcio();
  }

  public File demanarFitxer(){

    	FileDialog fd;
     	File pathAux = new File("./", nom);
        try{
    	  fd = new FileDialog(this,"Desa",FileDialog.SAVE);  
    	  fd.setFile(nom);

    	  fd.show();

    	  // The chosen name is kept for the next dialog; when the dialog is cancelled getFile
    	  // gives null, new File with a null child name throws NullPointerException, and the catch
    	  // turns that into a null result and restores the default name.
    	  nom = fd.getFile();
    	  pathAux = new File(fd.getDirectory(), nom);
        }catch (NullPointerException e) 
    	   {pathAux = null; 
    	    nom = "sensenom.dat";}

        return pathAux;
    }

    /**
     * Other events go on to the Frame, which passes button and field actions to action().
     */
    public boolean handleEvent(Event e) {
       switch (e.id) {
           case Event.WINDOW_DESTROY:
             System.exit(0);
       }
       return super.handleEvent(e);
     }


  }
