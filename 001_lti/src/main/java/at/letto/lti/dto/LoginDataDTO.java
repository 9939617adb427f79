package at.letto.lti.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@ToString
public class LoginDataDTO {
    /**
     * Strings start empty and ids start at 0, so a fresh object has no null fields.
     */
    private String  server="";          // server
    private String  clientid="";        // clientid
    private String  username="";        // Moodle
    private String  email="";
    private String  name="";
    private String  vorname="";
    private String  familienname="";
    private String  aktivitaet="";      // Aktuelle Moodle-Aktivität
    private long    aktivitaetId=0;    // ID der aktuellen Moodle-Aktivität
    private String  moodlekurs="";      // Moodle-Kurs
    private String  moodlekursLabel="";      // Moodle-Kurslabel
    private long    moodlekursId=0;    // Moodle-Kurs-ID
    private List<String>  roles = new ArrayList<>();
    private String  locale="";
    private String  school="";
    private String  kursname="";
    private String  linktext="";
    private String  target="";          // Seite wohin

    public boolean hasInstructorRole() {
        // Matches only an entry that is exactly "instructor" after lowercasing and trimming. A
        // null entry throws, and an empty list returns false.
        for (String role : roles) if (role.toLowerCase().trim().equals("instructor")) {
            return true;
        }
        return false;
    }

    public boolean hasAdminRole() {
        // Uses the same rule as hasInstructorRole, with "administrator" as the exact match.
        for (String role : roles) if (role.toLowerCase().trim().equals("administrator")) {
            return true;
        }
        return false;
    }
}
