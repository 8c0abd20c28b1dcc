/**
 * Integrates four compartments with a fixed step dt and stores every step; all the work is done in
 * the constructor.
 */
public class VacaCalculs { 
  double dt;   // increment de temps, d.
  double qp; // concentracio de contaminant a l'herba, Bq/kg
  double dur ;// duracio de la contaminacio, d
  double temps[] ;// temps, d
  double conc[][] ; // concentracions, Bq/kg

  int  imax ;
  /**
   * Worked example: with qp=5000 the daily intake tal is 5*5*0.07*5000 = 8750 Bq.
   */
  VacaCalculs(float dt_in, int imax_in, float qp_in, float dur_in){

//  programa vaca
    int n=4,m=4;      
    // With ntrap=1, yt equals ysave when yc is formed, so each step is an explicit Euler step;
    // more passes would refine it towards the trapezoid rule.
    int  ntrap=1,i,j,k,l;
    double  u,t;   
    double k1[]=new double [n],ysave[]=new double [n],yc[]=new double[n];
    double yt[]=new double[n],y[]=new double[n],a[][]=new double [n][m];
    double fuen[]=new double [n];

// concentracio de contaminant a l'herba: Bq/kg
     qp=qp_in;
// increment de temps: d
     dt=dt_in;
// nombre de temps d'integracio   
     imax=imax_in;
// durada de la contaminacio: d
     dur=dur_in;

     // imax sizes both arrays: a negative value throws NegativeArraySizeException and zero leaves
     // them empty.
     temps=new double [imax];
     conc=new double[imax][n];

//*-------------- Dades Vaca -----------------------*/

// taula d'alimentació
     double tal=5.0*5.0*0.07*qp;

// Dades de partida (concentracions)
     for (i=0;i<n;i++) y[i]=0.0; 

//*-------------- Sistema d'equacions -----------------------*/

     u=0.0;
     t=0.0;
// matriu a()

     for (i=0;i<n;i++) for (j=0;j<m;j++) a[i][j]=0.0; 

// transferencies. Valors en (1/d)
     double amil=1.1200,bmil=0.0596,cmil=0.00156,dmil=0.0864;
     double bml=0.00691,cml=0.00691;
// coeficient de desintegracio: (1/d)
     double al=0.0000633;

// Equacions a(0,i)=dydt(0)
     a[0][0]=-amil-bmil-cmil-dmil-al;
// tal=taula de alimentacio: Bq
     fuen[0]=tal;

// Equacions a(1,j)=dydt(1)
     a[1][0]=bmil;
     a[1][1]=-bml-al;

// Equacions a(2,j)=dydt(2)
     a[2][0]=cmil;
     a[2][2]=-cml-al;

// Equacions a(3,j)=dydt(3)
     a[3][0]=dmil;
     // Compartment 3 loses only by decay, so it keeps accumulating while the source acts.
     a[3][3]=-al;

// Concentracions: Bq/kg per a la carn (1), Bq/l per a la llet (3), Bq total per altres
// r1: volum de llet en l, r2: massa de carn en kg
     double r1=50.0,r2=500.0;
//*-------------- Inicialitzacio de yt i ysave -----------------------*/
    for (i=0;i<n;i++){
      yt[i]=y[i];
      ysave[i]=y[i];
    }
        t=0.0;
//*-------------- Integracio pas a pas pel punt mig -----------------------*/
    for (j=0;j<imax;j++){ 
      // The source is switched on the step midpoint: with dt=0.05 and dur=3.5, the last step with
      // input has u about 3.475, so about 70 steps.
      u=t+dt/2.0;
      for (i=0;i<ntrap;i++){
        for (k=0;k<n;k++) yc[k]=(ysave[k]+yt[k])/2.0;
        for (k=0;k<n;k++){
          double s=0.0;
          for (l=0;l<m;l++) s+=a[k][l]*yc[l];
// la font nomes actua mentre dura la contaminacio
          if (u<dur) s+=fuen[k];
          k1[k]=s*dt;
          yt[k]=ysave[k]+k1[k];
        }
      }
      for (i=0;i<n;i++) ysave[i]=yt[i];
      t+=dt;        
      // Time is stored at the end of the step, so temps[0] is dt, not zero.
      temps[j]=t;
//*-------------- Concentracions coneguda l'activitat -----------------------*/
      for (i=0;i<n;i++) conc[j][i]=ysave[i];
      // Only the stored copy is divided; ysave keeps the total activity for the next step.
      conc[j][1]=conc[j][1]/r2;
      conc[j][3]=conc[j][3]/r1;
    } 

}//VACA

}// VACACALCULS
