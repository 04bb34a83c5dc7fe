/*
 * Drives the calculator screens of a signed-in new customer through the home fragment container:
 * fields are typed, spinners picked and buttons clicked, then the result text and progress bar are
 * read back. The helpers keep the order the forms need. The spinner property holds for the whole
 * class, each form is idled for a second before use, and calories types the weight in kilos before
 * picking the unit.
 */
package com.albenor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The calculators, BMI and calories burnt. */
public class CalculatorTest extends AppTest {

    // A spinner reports a pick once, when it lays out, as on a phone (not at once as well)
    @BeforeClass
    public static void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @AfterClass
    public static void shadowSpinners() {
        // Clearing it gives later test classes Robolectric's default spinner behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The screen shown and laid out, as it is before the user types. */
    private static View screen(DrawerActivity home) {
        // A second of idle time runs the delayed posts, so the spinners are laid out and have
        // reported their first pick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shown(home).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    private static void pick(View root, int id, String item) {
        Spinner spinner = root.findViewById(id);
        // Only a different position is set, so picking the item already shown reports no new
        // selection; the assert below fails if the list lacks the item.
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(item) && spinner.getSelectedItemPosition() != i) spinner.setSelection(i);
        assertEquals(item, spinner.getSelectedItem());
        shadowOf(Looper.getMainLooper()).idle();   // the spinner reports the selection
    }

    /** Fills in a person and calculates; the weight is typed in kilos, then the unit is picked. */
    private static String calories(View form, boolean male, String feet, String inches, String kilos, String unit) {
        type(form, R.id.age, "30");
        click(form.findViewById(male ? R.id.rbmale : R.id.rbfemale));
        pick(form, R.id.spiner1, feet);
        pick(form, R.id.spiner2, inches);
        type(form, R.id.weight, kilos);
        // The unit is picked after the weight is typed, because choosing Pounds converts the kilos
        // in the field, as 70 becomes 154.0.
        pick(form, R.id.spiner3, unit);
        pick(form, R.id.spinner4, "Little or No exercise");
        click(form.findViewById(R.id.calculator));
        return text(form, R.id.bmi_value);
    }

    private static View openCalorieBurn(DrawerActivity home) {
        click(shown(home).getView().findViewById(R.id.calculator));
        click(shown(home).getView().findViewById(R.id.calorie_burn));
        assertTrue(shown(home) instanceof CalorieBurn);
        return screen(home);
    }

    @Test
    public void calculatorsGiveTheBmiAndTheCaloriesBurnt() throws Exception {
        signIn(newCustomer("Lata Iyer", newMobile(), "lata@123"));
        DrawerActivity home = home(session().getString("cust_id", null));
        // Lets the home screen's background loads finish before its buttons are clicked.
        waitForTasks();
        click(shown(home).getView().findViewById(R.id.calculator));
        assertTrue(shown(home) instanceof Calculators);
        click(shown(home).getView().findViewById(R.id.bmi_main));
        View bmi = shown(home).getView();
        type(bmi, R.id.bmi_height, "170");
        type(bmi, R.id.bmi_weight, "65");
        click(bmi.findViewById(R.id.bmi_calculate));
        // 65 / (1.70 * 1.70) = 65 / 2.89 = 22.49, shown to one decimal as 22.5.
        assertEquals("Your BMI : 22.5", text(bmi, R.id.bmi_value));
        assertEquals("Normal", text(bmi, R.id.bmi_band));

        // Goes back from the BMI form to the calculators list, which holds calorie_burn.
        home.getSupportFragmentManager().popBackStack();
        click(shown(home).getView().findViewById(R.id.calorie_burn));
        View form = screen(home);
        // woman, 30, 5 ft 4 in (162.56 cm), 60 kg: 655 + 9.6*60 + 1.8*162.56 - 4.7*30 = 1382.61, x1.2
        assertEquals("Calorie Burnt : 1659", calories(form, false, "5", "4", "60", "Kilos"));
        assertEquals(50, ((ProgressBar) form.findViewById(R.id.ProgressBar1)).getProgress());
    }

    @Test
    public void calorieFormulaTakesTheUnitAndTheGender() throws Exception {
        signIn(newCustomer("Ravi Das", newMobile(), "ravi@123"));
        DrawerActivity home = home(session().getString("cust_id", null));
        waitForTasks();
        View form = openCalorieBurn(home);
        // man, 30, 5 ft 10 in (177.8 cm / 70 in), 70 kg: 66 + 13.7*70 + 5*177.8 - 6.8*30 = 1710, x1.2
        assertEquals("Calorie Burnt : 2052", calories(form, true, "5", "10", "70", "Kilos"));
        assertEquals(75, ((ProgressBar) form.findViewById(R.id.ProgressBar1)).getProgress());
        // Pounds turns the 70 kg into 154 lb: 66 + 6.23*154 + 12.7*70 - 6.8*30 = 1710.42, x1.2
        assertEquals("Calorie Burnt : 2052", calories(form, true, "5", "10", "70", "Pounds"));
        assertEquals("154.0", text(form, R.id.weight));
        // woman, 5 ft 4 in, 60 kg = 132 lb: 655 + 4.35*132 + 4.7*64 - 4.7*30 = 1389, x1.2
        pick(form, R.id.spiner3, "Kilos");
        assertEquals("Calorie Burnt : 1666", calories(form, false, "5", "4", "60", "Pounds"));
    }
}
