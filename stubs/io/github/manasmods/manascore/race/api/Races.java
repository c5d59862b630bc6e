// Stand-in for ManasCore's Races: the race storage as the API sees it.
package io.github.manasmods.manascore.race.api;

import java.util.Optional;

public interface Races {

    Optional<ManasRaceInstance> getRace();

    /** Refuses a null race; the flag tells whether the change is announced. */
    boolean setRace(ManasRace race, boolean notify);

    boolean evolveRace(ManasRace evolution);
}
