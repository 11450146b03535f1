/*
 * Holds one full-reduction tier, a threshold amount and the discount it grants, and orders tiers
 * by threshold.
 */
package com.module.store_module;

public class FullDiscountEntity implements Comparable<FullDiscountEntity> {
	private double amount;
	private double discountAamount;

	public FullDiscountEntity(double amount,double discountAamount){
		this.amount=amount;
		this.discountAamount=discountAamount;
	}

	public double getDiscountAamount() {
		return discountAamount;
	}

	public void setDiscountAamount(double discountAamount) {
		this.discountAamount = discountAamount;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	@Override
	public int compareTo(FullDiscountEntity another) {
		// Compares only the whole parts: amounts 100.8 and 50.2 give 100 - 50 = 50, which is
		// positive, so an ascending sort puts the lower threshold first.
		return (int) this.getAmount() - (int) another.getAmount();
	}
	
}
