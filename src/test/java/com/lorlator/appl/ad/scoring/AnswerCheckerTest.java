/*
 * Checks that AnswerChecker.saveResult compares a person's stored answer with the question's
 * correct answer and writes a weight into exam_answer.score. It returns true only when the answer
 * is right, and the test then reads the three scores back in question order.
 */
package com.lorlator.appl.ad.scoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlator.TestDatabase;
import com.lorlator.appl.esignature.ESignatureContext;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class AnswerCheckerTest {

  @Test
  void savesTheWeightOfARightWrongOrUnknownAnswer() throws Exception {
    try (Connection c = TestDatabase.open("answerChecker"); Statement st = c.createStatement()) {
      // The correct answer is bd. The answer D to question 3 is accepted against it, while c for
      // question 4 is not.
      st.execute("INSERT INTO question (question_id, correct_answer) VALUES ('s1', 'bd')");
      st.execute("INSERT INTO exam_answer (person_id, exam_id, question_id, answer) VALUES ('pa', 7, 3, 'D'),"
          + " ('pa', 7, 4, 'c')");
      // The two weights are the score for a right answer (2) and for a wrong one (-1), as the
      // read-back scores show.
      assertTrue(AnswerChecker.saveResult(c, 7, 3, "s1", 2f, -1f, "pa", ESignatureContext.getDefault()));
      assertFalse(AnswerChecker.saveResult(c, 7, 4, "s1", 2f, -1f, "pa", ESignatureContext.getDefault()));
      // Question id none has no question row. The call returns false, and question 5 is still left
      // with a row scored 0, which the third read finds.
      assertFalse(AnswerChecker.saveResult(c, 7, 5, "none", 2f, -1f, "pa", ESignatureContext.getDefault()));
      try (ResultSet rs = st.executeQuery(
          "SELECT score FROM exam_answer WHERE person_id = 'pa' ORDER BY question_id")) {
        rs.next();
        assertEquals(2f, rs.getFloat(1));
        rs.next();
        assertEquals(-1f, rs.getFloat(1));
        rs.next();
        assertEquals(0f, rs.getFloat(1));
      }
    }
  }
}
