// Stand-in name for kotlin's Result failure (served): the value a continuation resumes with to throw.
package outcome;

import kotlin.ResultKt;

public final class ResultUtils {
    private ResultUtils() {}

    public static Object failure(Throwable error) {
        return ResultKt.createFailure(error);
    }
}
