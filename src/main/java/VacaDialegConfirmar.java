/*
 * Asks in a modal dialog, owned by the given frame, whether an existing file may be overwritten,
 * and keeps the answer in opcio. Because the dialog is modal, the caller's show() returns only
 * after a button has set opcio and hidden it, so getOpcio is read after that.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;

class VacaDialegConfirmar extends Dialog{
   Button btnAcord;
   Button btnCancel; 
   Label label;
   boolean opcio=false;

   VacaDialegConfirmar(Frame f){
	
		super(f, "Confirma", true);
        setLayout(new GridLayout(0,1,10,10));
        
        btnAcord = new Button("D'acord");
        btnCancel = new Button("Cancel.la");
        label = new Label("  El fitxer ja existeix. Vols escriure a sobre?");
        
        add(label);
        add(btnAcord);
        add(btnCancel);
        pack();

   }
   public boolean action(Event evt, Object arg){
      if (evt.target instanceof Button){
             return accioBoto((String) arg);
      }  
      return true;   
   }

   /**
    * The label must match a button text exactly; any other string leaves opcio and the dialog as
    * they were.
    */
   public boolean accioBoto(String s){ 
	   if (s.equals("D'acord")){
	     opcio=true;
	     hide();
	   }
	   if (s.equals("Cancel.la")){
	     opcio=false;
	     hide();
	   }

	   return true;
   }

   public boolean getOpcio(){
	   return opcio;
   }

}
