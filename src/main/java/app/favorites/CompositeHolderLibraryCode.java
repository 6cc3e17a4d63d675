// Library code moved out of app/favorites/CompositeHolder.java (out of the build): the
// members of CompositeHolder's library cases as they stood: the toolbar action bar's menu
// presenter callback (p.v_2 = androidx.appcompat MenuPresenter.Callback, D = onOpenSubMenu,
// a = onCloseMenu), a media FlagSet builder (appendKey/toImmutable) and a text-direction
// heuristic (isLeftToRight). The app uses only kinds 0, 6 and 9 (payload and flag).
package app.favorites;

final class CompositeHolderLibraryCode {
	public CompositeHolder(s0.e_2 value, boolean enabled) {
		this(7, value);
		this.flag = enabled;
	}

	@Override
	public final boolean D(MenuBuilder menuBuilder) {
		((j.j0_2)this.payload).r.onMenuOpened(108, menuBuilder);
		return true;
	}

	@Override
	public final void a(MenuBuilder menuBuilder, boolean z10) {
		Object menuTarget = this.payload;
		boolean menuOpenGuard = this.flag;
		// Reentry guard: a call arriving while a close is in progress returns without acting until
		// flag is cleared at the end.
		if (menuOpenGuard) return;

		this.flag = true;
		j.j0_2 actionBar = (j.j0_2) menuTarget;
		ActionMenuView actionmenuview = actionBar.q.a.p;
		if (actionmenuview != null) {
			q.k presenter = actionmenuview.I;
			if (presenter != null) {
				presenter.c();
				p.u_2 popup = presenter.J;
				if (popup != null && popup.b()) {
					popup.i.dismiss();
				}
			}
		}
		actionBar.r.onPanelClosed(108, menuBuilder);
		this.flag = false;
	}

	public final void appendKey(int i) {
		// Keys may be added only before toImmutable sets flag. Later appends, or a second
		// toImmutable, pass false to the check.
		d5.q0_2.r(!this.flag);
		((SparseBooleanArray) this.payload).append(i, true);
	}

	public final s1.m_2 toImmutable() {
		d5.q0_2.r(!this.flag);
		this.flag = true;
		return new s1.m_2((SparseBooleanArray) this.payload);
	}

	public final boolean isLeftToRight(int i, CharSequence charSequence) {
		// i must lie within 0..length; only the first i chars are examined.
		if (charSequence == null || i < 0 || charSequence.length() - i < 0) {
			throw new IllegalArgumentException();
		}
		s0.e_2 algorithm = (s0.e_2)this.payload;
		if (algorithm == null) {
			return this.isFrozen();
		}
		algorithm.getClass();
		int i2 = 2;
		// The loop stops at the first strong character. R, AL, RLE and RLO give 0 (true); L, LRE
		// and LRO give 1 (false). With no strong character, isFrozen decides.
		for (int i3 = 0; i3 < i && i2 == 2; ++i3) {
			int directionality = Character.getDirectionality(charSequence.charAt(i3));
			int result = 1;
			CompositeHolder sharedHeuristic = s0.f_2.a;
			if (directionality != 0) {
				if (directionality == 1 || directionality == 2) result = 0;
				else {
					switch (directionality) {
						case 14:
						case 15:
							break;
						case 16:
						case 17: result = 0;
							break;
						default: result = 2;
					}
				}
			}
			i2 = result;
		}
		return (i2 == 0) ? true : (i2 == 1) ? false : this.isFrozen();
	}
}
