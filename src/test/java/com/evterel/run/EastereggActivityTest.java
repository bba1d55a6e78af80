/*
 * Checks a multiplication quiz: two factors from 1 to 9 in textview1 and textview3, a typed answer
 * checked by button4, and three choice buttons. Right and wrong answers come back as an
 * AlertDialog message, while an empty field only gives a toast. setUp builds the screen once per
 * test and keeps the answer field.
 */
package com.evterel.run;

import static com.evterel.run.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EastereggActivityTest {

	private EastereggActivity quiz;
	private EditText answer;

	@Before
	public void setUp() {
		quiz = Robolectric.buildActivity(EastereggActivity.class).setup().get();
		answer = quiz.findViewById(R.id.edittext1);
	}

	private int number(int id) {
		return Integer.parseInt(((TextView) quiz.findViewById(id)).getText().toString());
	}

	private String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void theTypedProductIsRight() {
		int n1 = number(R.id.textview1), n2 = number(R.id.textview3);
		assertTrue(n1 >= 1 && n1 <= 9 && n2 >= 1 && n2 <= 9);
		answer.setText(String.valueOf(n1 * n2));
		tap(quiz, R.id.button4);
		assertEquals("정답입니다!", message());
		press(AlertDialog.BUTTON_POSITIVE);
		// Confirming the right-answer dialog clears the field for the next question.
		assertEquals("", answer.getText().toString());
	}

	@Test
	public void wrongAndEmptyAnswersAreRefused() {
		// The product plus one can never equal the product, so this answer is always wrong.
		answer.setText(String.valueOf(number(R.id.textview1) * number(R.id.textview3) + 1));
		tap(quiz, R.id.button4);
		assertEquals("틀렸습니다!", message());
		answer.setText("");
		tap(quiz, R.id.button4);
		assertEquals("답을 적으세요.", toast());
	}

	@Test
	public void theChoiceButtonHoldingTheProductIsRight() {
		int n1 = number(R.id.textview1), n2 = number(R.id.textview3);
		String product = String.valueOf(n1 * n2);
		int[] choices = {R.id.button7, R.id.button8, R.id.button9};
		HashSet<String> shown = new HashSet<>();
		for (int id : choices) {
			shown.add(((Button) quiz.findViewById(id)).getText().toString());
		}
		// The choices hold the product, the sum and the integer quotient in any order: 7 and 2
		// give 14, 9 and 3. A set is compared because the order varies and values can repeat: 2
		// and 2 give 4, 4 and 1, which is two members on both sides.
		assertEquals(new HashSet<>(Arrays.asList(product, String.valueOf(n1 + n2), String.valueOf(n1 / n2))), shown);
		for (int id : choices) {
			// Only the button showing the product is tapped; startsWith lets the message have more
			// text after the right-answer word.
			if (((Button) quiz.findViewById(id)).getText().toString().equals(product)) {
				tap(quiz, id);
				assertTrue(message().startsWith("정답"));
				return;
			}
		}
		fail("no choice holds the product");
	}
}
