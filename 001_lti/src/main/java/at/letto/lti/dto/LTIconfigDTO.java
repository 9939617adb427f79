package at.letto.lti.dto;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
public class LTIconfigDTO {
    /**
     * Every switch defaults to true. The all-args constructor takes them in field order, with the
     * identifier last.
     */
    private boolean addStudentUser  = true;
    private boolean addStudentsToCourse  = true;
    private boolean addTeacherUser  = true;
    private boolean createNewCourse  = true;
    private boolean subscribeCourse  = true;
    private boolean addToCourse  = true;
    private String eindeutigerBezeichner = "moodleName";
}
