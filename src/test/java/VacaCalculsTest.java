import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VacaCalculsTest {
    VacaCalculs c = new VacaCalculs(0.05F, 140, 5000F, 3.5F);

    @Test
    public void firstStepTakesTheDailyIntakeTimesDt() {
        // tal = 5*5*0.07*5000 = 8750 Bq a day, so 437.5 Bq after one step of 0.05 d.
        assertEquals(0.05, c.temps[0], 1e-6);
        assertEquals(437.5, c.conc[0][0], 1e-3);
        assertEquals(7.0, c.temps[139], 1e-5);
    }

    @Test
    public void sourceActsWhileTheStepMidpointIsBeforeDur() {
        // The digestive tract fills for the 70 steps with input, then only empties.
        for (int j = 1; j < 140; j++)
            assertEquals("step " + j, j < 70, c.conc[j][0] > c.conc[j - 1][0]);
    }

    @Test
    public void meatAndMilkAreDividedByTheirMassAndVolume() {
        // Second step: each compartment takes its rate times the first step's 437.5 Bq.
        double y0 = c.conc[0][0], dt = c.temps[0];
        assertEquals(0.0596 * y0 * dt / 500, c.conc[1][1], 1e-9);
        assertEquals(0.00156 * y0 * dt, c.conc[1][2], 1e-7);
        assertEquals(0.0864 * y0 * dt / 50, c.conc[1][3], 1e-8);
        // Only the stored copy is divided: the next step goes on from the whole activity.
        double meat = 500 * c.conc[1][1];
        assertEquals((meat - (0.00691 + 0.0000633) * meat * dt + 0.0596 * c.conc[1][0] * dt) / 500,
                     c.conc[2][1], 1e-9);
    }
}
