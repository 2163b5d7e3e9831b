/*
 * Rating question that keeps its page, area, code, year and an optional weighted average. It
 * renders one option field per rating value in place of the base class's single answer field.
 */
package com.lorlator.custom.porsche.model.question;

import com.google.common.base.Optional;
import com.lorlator.custom.porsche.report.rating.ReportRow;
import com.lorlator.custom.porsche.report.rating.WeightedAverage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * A rating question of a page for a year and month: one option field per rating from 1 to the
 * page's number of ratings, with the average of the saved ratings.
 */
public class ChoiceQuestionItem extends QuestionItem {
  private final String description;
  private final String area;
  private final String code;
  private final int year;
  private final int ratings;
  private final Optional<WeightedAverage> average;

  public ChoiceQuestionItem(ResourceBundle messages, int category, String description, String area, String pageCode,
      int questionNumber, String code, int year, int ratings, Map<String, ReportRow> rows,
      Optional<WeightedAverage> average) {
    // The type code is fixed at 6, the type ReportDataStore reads back as numeric rows. pageCode
    // fills the base pool code, so field names are built from it.
    super(messages, pageCode, questionNumber, category, 6, description, rows);
    this.description = description;
    this.area = area;
    this.code = code;
    this.year = year;
    this.ratings = ratings;
    // A null average becomes absent, so getAverage never returns null.
    this.average = average == null ? Optional.absent() : average;
  }

  public String getDescription() {
    return description;
  }

  public String getArea() {
    return area;
  }

  public String getCode() {
    return code;
  }

  public int getYear() {
    return year;
  }

  public Optional<WeightedAverage> getAverage() {
    return average;
  }

  @Override
  public List<QuestionElement> getElements() {
    List<QuestionElement> elements = new ArrayList<>();
    // Runs from 1 to ratings inclusive. For field q_P_3 with ratings 5, this yields q_P_3_1 to
    // q_P_3_5 holding "1" to "5". A ratings value of zero or less gives an empty list.
    for (int rating = 1; rating <= ratings; rating++) {
      elements.add(new OptionElement(getFieldName() + "_" + rating, String.valueOf(rating), rating));
    }
    return elements;
  }
}
