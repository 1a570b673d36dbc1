/*
 * Holds one row of a linear system, read as variable = constant + the sum of coefficient times
 * variable, with the terms kept in a TermList. The set* builders and addErrorPair fill in terms
 * and constant. pivot and choosePivot make a term variable the row's basic variable, and the
 * updateFrom* methods substitute other rows or resolved values into this row. When a row with a
 * basic variable is left with no terms, both changed and the solver's rowsChanged are set.
 */
package core;

import java.util.ArrayList;

public class EquationRow implements EquationSolver.ExpressionHolder {
    /**
     * Scratch list for updateFromSystem, cleared after each pass.
     */
    private ArrayList<EquationVariable> pending = new ArrayList<>();
    /**
     * The no-argument constructor leaves this null, so building or updating terms needs the
     * SolverCache constructor.
     */
    public TermList terms;
    /**
     * Basic variable that this row defines; null while the row has none.
     */
    EquationVariable variable = null;
    boolean marked = false;
    public float constant = 0.0f;
    /**
     * Set when the term list becomes empty after a pivot or a substitution.
     */
    boolean changed = false;

    public EquationRow() {
    }

    public EquationRow(SolverCache cache) {
        this.terms = new DefaultTermList(this, cache);
    }

    /**
     * Builds constant - first + second + third, negating the terms when i is negative so that the
     * constant stays non-negative: i = 5 gives 5 - first + second + third, and i = -5 gives 5 +
     * first - second - third. With i = 0 the constant is left as it was.
     */
    public final EquationRow setTriple(EquationVariable first, EquationVariable second, EquationVariable third, int i) {
        if (i != 0) {
            boolean z = false;
            if (i < 0) {
                i = -i;
                z = true;
            }
            this.constant = (float) i;
            if (z) {
                this.terms.put(first, 1.0f);
                this.terms.put(second, -1.0f);
                this.terms.put(third, -1.0f);
            } else {
                this.terms.put(first, -1.0f);
                this.terms.put(second, 1.0f);
                this.terms.put(third, 1.0f);
            }
        } else {
            this.terms.put(first, -1.0f);
            this.terms.put(second, 1.0f);
            this.terms.put(third, 1.0f);
        }
        return this;
    }

    /**
     * Like setTriple, but third takes first's sign: i = 4 gives 4 - first + second - third, i = -4
     * gives 4 + first - second + third, and i = 0 leaves the constant as it was.
     */
    public final EquationRow setOpposedTriple(EquationVariable first, EquationVariable second, EquationVariable third, int i) {
        if (i != 0) {
            if (i >= 0) {
                this.terms.put(first, -1.0f);
                this.terms.put(second, 1.0f);
                this.terms.put(third, -1.0f);
            } else {
                i = -i;
                this.terms.put(first, 1.0f);
                this.terms.put(second, -1.0f);
                this.terms.put(third, 1.0f);
            }
            this.constant = (float) i;
        } else {
            this.terms.put(first, -1.0f);
            this.terms.put(second, 1.0f);
            this.terms.put(third, -1.0f);
        }
        return this;
    }

    /**
     * Adds the solver's ep variable with +1 and its em variable with -1, both requested with the
     * same i.
     */
    public final EquationRow addErrorPair(EquationSolver solver, int i) {
        this.terms.put(solver.newVariable(i, "ep"), 1.0f);
        this.terms.put(solver.newVariable(i, "em"), -1.0f);
        return this;
    }

    /**
     * Adds -first + second + f·third - f·fourth and leaves the constant alone; f = 2 gives -first
     * + second + 2 third - 2 fourth.
     */
    public final EquationRow setWeighted(EquationVariable first, EquationVariable second, EquationVariable third, EquationVariable fourth, float f) {
        this.terms.put(first, -1.0f);
        this.terms.put(second, 1.0f);
        this.terms.put(third, f);
        this.terms.put(fourth, -f);
        return this;
    }

    /**
     * Encodes the midpoint of third and fourth minus the midpoint of first and second, with
     * constant -f: f = 10 gives -10 + 0.5 third + 0.5 fourth - 0.5 first - 0.5 second.
     */
    public final EquationRow setCentered(EquationVariable first, EquationVariable second, EquationVariable third, EquationVariable fourth, float f) {
        this.terms.put(third, 0.5f);
        this.terms.put(fourth, 0.5f);
        this.terms.put(first, -0.5f);
        this.terms.put(second, -0.5f);
        this.constant = -f;
        return this;
    }

    /**
     * Picks an unrestricted variable (or else one with a negative coefficient) and pivots on it.
     * Returns true if no variable could be picked.
     */
    final boolean choosePivot(EquationSolver solver) {
        // One pass over the terms: unrestricted variables compete as candidates, and
        // negative-coefficient restricted variables compete as fallback only until the first
        // unrestricted one is seen.
        int size = this.terms.size();
        EquationVariable candidate = null;
        float candidateValue = 0.0f;
        boolean candidateSingle = false;
        EquationVariable fallback = null;
        float fallbackValue = 0.0f;
        boolean fallbackSingle = false;
        for (int i = 0; i < size; i++) {
            float coefficient = this.terms.coefficientAt(i);
            EquationVariable current = this.terms.variableAt(i);
            if (current.kind == EquationVariable.Kind.UNRESTRICTED) {
                if (candidate == null) {
                    candidate = current;
                    candidateValue = coefficient;
                    candidateSingle = current.usageCount <= 1;
                } else if (!(candidateValue > coefficient)) {
                    if (!candidateSingle) {
                        if (current.usageCount <= 1) {
                            candidate = current;
                            candidateValue = coefficient;
                            candidateSingle = true;
                        }
                    }
                } else {
                    candidateSingle = current.usageCount <= 1;
                    candidate = current;
                    candidateValue = coefficient;
                }
            } else if (candidate == null && coefficient < 0.0f) {
                // The fallback follows the same replacement rule as the candidate.
                if (fallback == null) {
                    fallback = current;
                    fallbackValue = coefficient;
                    fallbackSingle = current.usageCount <= 1;
                } else if (!(fallbackValue > coefficient)) {
                    if (!fallbackSingle) {
                        if (current.usageCount <= 1) {
                            fallback = current;
                            fallbackValue = coefficient;
                            fallbackSingle = true;
                        }
                    }
                } else {
                    fallbackSingle = current.usageCount <= 1;
                    fallback = current;
                    fallbackValue = coefficient;
                }
            }
        }
        if (candidate == null) {
            candidate = fallback;
        }
        boolean z = false;
        if (candidate == null) {
            z = true;
        } else {
            pivot(candidate);
        }
        // This check runs whether or not a pivot happened, so a row that was already empty is
        // flagged too.
        if (this.terms.size() == 0) {
            this.changed = true;
        }
        return z;
    }

    final void pivot(EquationVariable newVariable) {
        // Moves the old basic variable into the terms with coefficient -1 and sets its rowIndex to
        // -1, so the row reads 0 = constant + terms before it is solved for newVariable.
        if (this.variable != null) {
            this.terms.put(this.variable, -1.0f);
            this.variable.rowIndex = -1;
            this.variable = null;
        }
        // Negates what removeVariable returns for newVariable and divides constant and terms by
        // it, skipping the division when it is 1: a return of -2 gives amount 2, so constant 6
        // becomes 3.
        float amount = -this.terms.removeVariable(newVariable, true);
        this.variable = newVariable;
        if (amount != 1.0f) {
            this.constant /= amount;
            this.terms.divideBy(amount);
        }
    }

    @Override // core.EquationSolver.ExpressionHolder
    public boolean isEmpty() {
        // Counts as empty only with no basic variable, a zero constant and no terms.
        return this.variable == null && this.constant == 0.0f && this.terms.size() == 0;
    }

    public void updateFromRow(EquationSolver solver, EquationRow row, boolean z) {
        float amount = this.terms.useRow(row, z);
        this.constant += row.constant * amount;
        // With z true, row.variable must be non-null, because onRowChanged is called on it with
        // this row.
        if (z) {
            row.variable.onRowChanged(this);
        }
        if (this.variable != null && this.terms.size() == 0) {
            this.changed = true;
            solver.rowsChanged = true;
        }
    }

    public final void updateFromResolved(EquationSolver solver, EquationVariable resolvedVariable, boolean z) {
        // Only a non-null, resolved variable is substituted; otherwise the row is untouched.
        if (resolvedVariable != null && resolvedVariable.resolved) {
            float coefficient = this.terms.coefficientOf(resolvedVariable);
            // Folds the known value into the constant before the term is removed: coefficient 2
            // and value 3 add 6.
            this.constant += resolvedVariable.value * coefficient;
            this.terms.removeVariable(resolvedVariable, z);
            if (z) {
                resolvedVariable.onRowChanged(this);
            }
            if (this.terms.size() == 0) {
                this.changed = true;
                solver.rowsChanged = true;
            }
        }
    }

    /**
     * Returns the SLACK or ERROR term with the most negative coefficient, skipping excluded and
     * any variable whose index is set in blocked. A strict comparison keeps the first of equal
     * coefficients, and null means there is no such term. A non-null blocked array must cover
     * every term's index.
     */
    final EquationVariable findExitVariable(boolean[] blocked, EquationVariable excluded) {
        int size = this.terms.size();
        float best = 0.0f;
        EquationVariable result = null;
        for (int i = 0; i < size; i++) {
            float coefficient = this.terms.coefficientAt(i);
            if (coefficient < 0.0f) {
                EquationVariable current = this.terms.variableAt(i);
                if ((blocked == null || !blocked[current.index]) && current != excluded) {
                    if ((current.kind == EquationVariable.Kind.SLACK || current.kind == EquationVariable.Kind.ERROR) && coefficient < best) {
                        result = current;
                        best = coefficient;
                    }
                }
            }
        }
        return result;
    }

    @Override // core.EquationSolver.ExpressionHolder
    public EquationVariable findCandidate(boolean[] blocked) {
        return findExitVariable(blocked, null);
    }

    @Override // core.EquationSolver.ExpressionHolder
    public void reset() {
        // changed, marked and the old basic variable's rowIndex keep their values.
        this.terms.clear();
        this.variable = null;
        this.constant = 0.0f;
    }

    @Override // core.EquationSolver.ExpressionHolder
    public final void copyFrom(EquationSolver.ExpressionHolder expressionHolder) {
        // Only EquationRow sources are copied, and only their terms: the constant is kept and the
        // basic variable is cleared. Other holder types leave this row unchanged.
        if (expressionHolder instanceof EquationRow) {
            EquationRow row = (EquationRow) expressionHolder;
            this.variable = null;
            this.terms.clear();
            for (int i = 0; i < row.terms.size(); i++) {
                EquationVariable current = row.terms.variableAt(i);
                this.terms.add(current, row.terms.coefficientAt(i), true);
            }
        }
    }

    @Override // core.EquationSolver.ExpressionHolder
    public void addWeightedVariable(EquationVariable errorVariable) {
        float weight;
        // Strengths 2 to 5 map to 1E3, 1E6, 1E9 and 1E12, each a thousand times the one before;
        // strength 1 and any other value get 1. Strength 3 thus puts 1E06 on the error variable.
        if (errorVariable.strength != 1) {
            if (errorVariable.strength == 2) {
                weight = 1000.0f;
            } else if (errorVariable.strength == 3) {
                weight = 1E06f;
            } else if (errorVariable.strength == 4) {
                weight = 1E09f;
            } else if (errorVariable.strength == 5) {
                weight = 1E12f;
            } else {
                weight = 1.0f;
            }
        } else {
            weight = 1.0f;
        }
        this.terms.put(errorVariable, weight);
    }

    @Override // core.EquationSolver.ExpressionHolder
    public final EquationVariable getVariable() {
        return this.variable;
    }

    public final void updateFromSystem(EquationSolver solver) {
        // A solver with no rows leaves this row untouched.
        if (solver.rows.length != 0) {
            boolean z = false;
            while (!z) {
                // Substitutable terms are gathered first, because each substitution edits the term
                // list that this loop indexes.
                int size = this.terms.size();
                for (int i = 0; i < size; i++) {
                    EquationVariable current = this.terms.variableAt(i);
                    if (current.rowIndex != -1 || current.resolved) {
                        this.pending.add(current);
                    }
                }
                // A substitution can bring in new basic or resolved terms, so passes repeat until
                // one finds none.
                int pendingCount = this.pending.size();
                if (pendingCount > 0) {
                    for (int i2 = 0; i2 < pendingCount; i2++) {
                        EquationVariable current = this.pending.get(i2);
                        if (current.resolved) {
                            updateFromResolved(solver, current, true);
                        } else {
                            updateFromRow(solver, solver.rows[current.rowIndex], true);
                        }
                    }
                    this.pending.clear();
                } else {
                    z = true;
                }
            }
            if (this.variable != null && this.terms.size() == 0) {
                this.changed = true;
                solver.rowsChanged = true;
            }
        }
    }

    @Override // java.lang.Object
    public String toString() {
        boolean z;
        float f;
        EquationVariable current;
        // Renders as variable = constant + terms, showing 0 for a missing variable and dropping
        // zero terms and unit coefficients. Variable x, constant 0 and terms a:-1, b:2 give "x = -
        // a + 2.0 b"; with nothing after the equals sign the result ends in 0.0.
        String str = this.variable == null ? "0" : "" + this.variable;
        String str2 = str + " = ";
        if (this.constant != 0.0f) {
            str2 = str2 + this.constant;
            z = true;
        } else {
            z = false;
        }
        int size = this.terms.size();
        for (int i = 0; i < size; i++) {
            if (!((current = this.terms.variableAt(i)) == null || (f = this.terms.coefficientAt(i)) == 0.0f)) {
                String name = current.toString();
                if (!z) {
                    if (f < 0.0f) {
                        str2 = str2 + "- ";
                        f = -f;
                    }
                } else if (f > 0.0f) {
                    str2 = str2 + " + ";
                } else {
                    str2 = str2 + " - ";
                    f = -f;
                }
                str2 = f == 1.0f ? str2 + name : str2 + f + " " + name;
                z = true;
            }
        }
        return !z ? str2 + "0.0" : str2;
    }

    /**
     * Term storage, reached by position for iteration or by variable for lookup and update.
     */
    public interface TermList {
        EquationVariable variableAt(int i);

        void invert();

        void divideBy(float f);

        float coefficientAt(int i);

        float coefficientOf(EquationVariable variable);

        void clear();

        void add(EquationVariable variable, float f, boolean z);

        float removeVariable(EquationVariable variable, boolean z);

        float useRow(EquationRow row, boolean z);

        void put(EquationVariable variable, float f);

        boolean contains(EquationVariable variable);

        int size();
    }
}
