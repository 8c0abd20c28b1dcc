// Calcul de la contaminació ambiental resultant d'un deposit sobre herba
// i el seu transport al llarg de l'organisme.

class Vaca{
	public static void main(String[] args){
         

		// init adds and packs the components, so it must run before show.
		VacaGui g = new VacaGui("Vaca");
		g.init();
		g.show();

	}
}
